/*
 * Builds a JFreeChart time-series chart of the Relative column of the ModelMulti table over a
 * timestamp range, optionally overlaying the Topology and Distance columns as spline series.
 * createChartPanel stores the range and the two flags in fields, then CreatChart calls
 * createDataset, which runs the query, fills the series and writes the observed data ranges into
 * limits before the plot is configured. The fields therefore carry state between these steps, so
 * they must be set before CreatChart runs. Every failure is sent to the owner's logger instead of
 * being thrown.
 */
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

public class DensityChart {
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    JFreeChart chart ;
    String FromDate="";
    String ToDate="";
    boolean _Topology;
    boolean _Distance;
    String Var1Name="a";
    String Var2Name="a";
    String Var3Name="a";

    TimeSeriesCollection dataset1;
    TimeSeriesCollection dataset2;
    TimeSeriesCollection dataset3;
    TimeSeriesCollection dataset4;
    /**
     * CreatChart reads this value to pick which column pair of limits row 0 bounds the range axis:
     * 0 selects columns 0 and 1, 1 selects columns 2 and 3, and 2 selects columns 4 and 5.
     */
    public int Var1LimitsType=0;//0 user limits, 1 statistical limits, 2 data range
    public int Var2LimitsType=0;
    public int Var3LimitsType=0;
    public int Var4LimitsType=0;
    private DBManager localDBManager;
    /**
     * getVarLimits fills columns 0 to 3 of a row, and createDataset fills columns 4 and 5 of rows
     * 0 to 3. No fourth value is read, so row 3 always receives the start values Double.MAX_VALUE
     * and -Double.MAX_VALUE.
     */
    double[][] limits = new double[4][6];//per variable: user min/max, stat min/max, data min/max

    
    /**
     * Keeps the owner for its logger and data repository and creates the DBManager that
     * createDataset queries.
     */
    public DensityChart(edssbc_main obj){
        try{
            owner=obj;
            localDBManager=new DBManager(owner);
        }catch(Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(),e.getMessage());
        }        
    }

    /**
     * Scans the owner's variable array, skipping null slots, and copies the user and statistical
     * bounds of the first variable whose Name matches into row index. If no name matches, the row
     * keeps whatever it held before.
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

    /**
     * Stores the range and flags that createDataset and CreatChart read from fields, so they must
     * be assigned before the chart is built.
     */
    public JPanel createChartPanel(String fromDate,String toDate,boolean Top,boolean Dist)  
    {  
        try{  
            this.FromDate=fromDate;
            this.ToDate=toDate;
            this._Topology=Top;
            this._Distance=Dist;
            // This local shadows the field, but CreatChart assigns the field as well, so both
            // refer to the same chart after a successful build.
            JFreeChart chart=CreatChart();
            return new ChartPanel( chart );  
        }catch(Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(),e.getMessage());
            // Wraps the chart field, which holds whatever chart an earlier call built, or null if
            // none was ever built.
            return new ChartPanel( chart ); 
        }

    }
    /**
     * If createDataset returns false, the plot is left untouched and the previously built chart,
     * or null, is returned.
     */
    public JFreeChart CreatChart(){
        Boolean hasSecondary=false;
        LegendItemCollection lic = new   LegendItemCollection();
		// One 10 by 10 rectangle serves as the legend marker for every fixed legend item.
		Shape shape = new Rectangle(10,10);
        try{
            if (createDataset()){
                 chart = ChartFactory.createTimeSeriesChart(
                    "Density chart",  // Chart title
                    "Date",               // x axis label
                    "",                // y axis label
                    dataset1,                          // data
                    true,                // include legend
                    true,                // tooltips
                    false                // urls
                );
                XYPlot plot=chart.getXYPlot();
                plot.setDataset(0,dataset1);
                plot.mapDatasetToRangeAxis(0,0);
            // Replaces the chart's default range axis with a plain NumberAxis labelled Relative,
            // which all three datasets are mapped or left to share.
            final ValueAxis axis=new NumberAxis();
            axis.setLabel("Relative");
            plot.setRangeAxis(0, axis);
            // Only the pair selected by Var1LimitsType is applied, and only when its bounds
            // differ. Equal bounds would give a zero-length range, so in that case the axis keeps
            // auto-ranging. For example, type 2 with Relative values between 0.2 and 0.9 sets the
            // axis to 0.2..0.9.
            if(limits[0][0]!=limits[0][1] && Var1LimitsType==0)
            axis.setRange(limits[0][0],limits[0][1]);
            if(limits[0][2]!=limits[0][3] && Var1LimitsType==1)
            axis.setRange(limits[0][2],limits[0][3]);
            if(limits[0][4]!=limits[0][5] && Var1LimitsType==2)
            axis.setRange(limits[0][4],limits[0][5]);

            lic.add(new LegendItem("RelativeSimilar", null,null,null,shape, Color.BLUE ));

            // Topology goes in dataset slot 1. Slots 0 and 1 both get spline renderers so that the
            // lines are drawn as curves.
            if(this._Topology){
                plot.setDataset(1,dataset2);
                plot.setRenderer(0, new XYSplineRenderer());
                final XYSplineRenderer splinerenderer = new XYSplineRenderer(); 
                plot.setRenderer(1, splinerenderer);
                plot.mapDatasetToRangeAxis(0, 0);
                lic.add(new LegendItem("Topology", null,null,null,shape, Color.RED ));



            }
            // Distance goes in dataset slot 2 with an orange spline renderer, matching its orange
            // legend entry.
            if(this._Distance){
                plot.setDataset(2,dataset3);
                plot.setRenderer(0, new XYSplineRenderer());
                final XYSplineRenderer splinerenderer = new XYSplineRenderer();   
                splinerenderer.setSeriesPaint(0,  Color.ORANGE);
                plot.setRenderer(2, splinerenderer);
                plot.mapDatasetToRangeAxis(0, 0);
                lic.add(new LegendItem("Distance", null,null,null,shape, Color.ORANGE ));






            }

            // Replace the automatic legend with the collected entries
            plot.setFixedLegendItems(lic);

            // The chart was created with its legend enabled, so getLegend returns a title that can
            // be repositioned to the top.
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
     * Returns true after filling dataset1, and dataset2 and dataset3 when their flags are set,
     * together with data ranges in limits. If the query, parsing or series building throws, it
     * logs the error and returns false.
     */
    private Boolean createDataset()  
    {  
        String _sql=""; 
        String _lastd="";
        int _m=0;

        double _v1=0;
        // Each minimum starts at the largest double and each maximum at the most negative one, so
        // the first value read replaces both. When no rows come back, these extremes are what get
        // stored.
        double _v1Minimum=Double.MAX_VALUE;
        double _v1Maximum=-Double.MAX_VALUE;
        double _v2=0;
        double _v2Minimum=Double.MAX_VALUE;
        double _v2Maximum=-Double.MAX_VALUE;
        double _v3=0;
        double _v3Minimum=Double.MAX_VALUE;
        double _v3Maximum=-Double.MAX_VALUE;
        double _v4Minimum=Double.MAX_VALUE;
        double _v4Maximum=-Double.MAX_VALUE;
        TimeSeries s1 = new TimeSeries("Relative"); 
        TimeSeries s2 = new TimeSeries("Topology"); 
        TimeSeries s3 = new TimeSeries("Distance"); 
        try{
    

            _sql="select TimeStamp,Relative,Topology,Distance ";
            _sql+=" from ModelMulti where TimeStamp >=? and TimeStamp <=? order by TimeStamp asc ";          
            // FromDate and ToDate are bound to the two placeholders, so both ends of the range are
            // inclusive.
            ResultSet resultSet=localDBManager.GetResultSet( _sql, FromDate, ToDate) ;
         
            while (resultSet.next()){
                // Relative is read for every row, but it is used only when the row starts a new
                // timestamp.
                _v1=resultSet.getFloat("Relative"); 

                    String _d=resultSet.getString("TimeStamp");
                    // only the first row of each timestamp is used
                    if (!_d.equals(_lastd)) {
                        // The query sorts by TimeStamp, so rows sharing a timestamp are adjacent
                        // and comparing against the last one is enough to skip duplicates.
                        _lastd=_d;
                        SimpleDateFormat smf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A timestamp that does not match the pattern throws, and the whole
                        // dataset build then fails and returns false.
                        Date date1=smf.parse(_d);
                        int _year=date1.getYear();
                        int _month=date1.getMonth();
                        int _day=date1.getDate(); 
                        int _hour=date1.getHours();
                        int _minute=date1.getMinutes();
                        int _seconds=date1.getSeconds();
                        
                        // Date.getYear counts from 1900 and getMonth is zero-based, so adding 1900
                        // and 1 gives the calendar year and the 1 to 12 month that Second expects.
                        // For example, a getMonth value of 2 becomes month 3.
                        s1.add(new Second(_seconds, _minute,_hour,_day,_month+1,_year+1900) , _v1);
                        if (_v1 > _v1Maximum) {
                            _v1Maximum = _v1;
                        }
                        if (_v1 < _v1Minimum) {
                            _v1Minimum = _v1;
                        }
                        // Topology and Distance are read only when their flags are set, so a
                        // disabled series stays empty and keeps its start extremes.
                        if(this._Topology){
                            _v2 =resultSet.getFloat("Topology");
                            s2.add(new Second(_seconds, _minute,_hour,_day,_month+1,_year+1900) , _v2);
                            if (_v2 > _v2Maximum) {
                                    _v2Maximum = _v2;
                                }
                                if (_v2 < _v2Minimum) {
                                    _v2Minimum = _v2;
                                }    
                        }
                        if(this._Distance){
                            _v3 =resultSet.getFloat("Distance");
                            s3.add(new Second(_seconds, _minute,_hour,_day,_month+1,_year+1900) , _v3); 
                            if (_v3 > _v3Maximum) {
                                    _v3Maximum = _v3;
                                }
                                if (_v3 < _v3Minimum) {
                                    _v3Minimum = _v3;
                                }                               
                        }



                  }
            } 
             resultSet.close();
                         
           // These store the observed data ranges in columns 4 and 5, which CreatChart uses when
           // Var1LimitsType is 2.
           limits[0][4]=_v1Minimum;
           limits[0][5]=_v1Maximum;
           
           limits[1][4]=_v2Minimum;
           limits[1][5]=_v2Maximum;
           
           limits[2][4]=_v3Minimum;
           limits[2][5]=_v3Maximum;
           
           limits[3][4]=_v4Minimum;
           limits[3][5]=_v4Maximum;

            dataset1 = new TimeSeriesCollection();

            dataset1.addSeries(s1); 


            // dataset2 and dataset3 are rebuilt only when their flags are set, and otherwise keep
            // the collections from an earlier call.
            if(this._Topology){
                dataset2 = new TimeSeriesCollection();
                dataset2.addSeries(s2); 
            } 
            if(this._Distance){
                dataset3 = new TimeSeriesCollection();
                dataset3.addSeries(s3); 
            } 
            return true;
        }catch (Exception ex) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), ex.getMessage());
            return false;
        }
    }
}
