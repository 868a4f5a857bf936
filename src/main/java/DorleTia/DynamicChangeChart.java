/*
 * Builds a JFreeChart time-series chart of the BM and LH columns of the ModelMulti table over a
 * date range, plus a flat P1 line taken from a detector. createChartPanel stores the range and
 * calls CreatChart. CreatChart calls createDataset, which queries the database, fills the three
 * TimeSeriesCollections and records each series' observed minimum and maximum in limits.
 * CreatChart then reads those fields to build the plot and choose the left axis range. Failures at
 * each level are logged through the owner's logger instead of being thrown.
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

public class DynamicChangeChart {
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    JFreeChart chart;
    String FromDate = "";
    String ToDate = "";
    boolean _Topology;
    boolean _Distance;
    String Var1Name = "a";
    String Var2Name = "a";
    String Var3Name = "a";
    TimeSeriesCollection dataset1  ;
    TimeSeriesCollection dataset2 ;
    TimeSeriesCollection dataset3  ;
    TimeSeriesCollection dataset4  ;
    /**
     * Selects which column pair of limits row 0 sets the BM axis range in CreatChart: 0 uses the
     * user limits, 1 the stat limits, 2 the minimum and maximum seen in the last query. Any other
     * value keeps the default 0 to 2 range.
     */
    public int Var1LimitsType=0;
    public int Var2LimitsType=0;
    public int Var3LimitsType=0;
    public int Var4LimitsType=0;
    private DBManager localDBManager;

    /**
     * Row 0 is BM and row 1 is LH; rows 2 and 3 only ever receive starting sentinels. Columns 0-1
     * hold the user minimum and maximum, 2-3 the stat minimum and maximum, and 4-5 the observed
     * minimum and maximum written by createDataset.
     */
    double[][] limits = new double[4][6];//to hold the limits of the model
    
    
    public DynamicChangeChart(edssbc_main obj) {
    	
        try {
           
            owner = obj;
            localDBManager = new DBManager(owner);
           
        } catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    
    /**
     * Copies the user and stat limits of the first repository variable whose Name equals varName
     * into columns 0 to 3 of limits[index]. If none matches, the row keeps its earlier values,
     * which start as zeros; a null Name throws and is logged.
     */
    private void  getVarLimits(int index,String varName) {
    try {
	for (int i= 0;i< owner.myDataRepositry.variables.length ; i++){
			if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name.equals(varName) ){
                                
				limits[index][0] = owner.myDataRepositry.variables[i].UserMinimum;              //point to user minimum
				limits[index][1] = owner.myDataRepositry.variables[i].UserMaximum;              //point to user maximum	
				limits[index][2] = owner.myDataRepositry.variables[i].StatMinimum;              //point to min stat		
                                limits[index][3] = owner.myDataRepositry.variables[i].StatMaximum;                      
				return ;
			}
		}
    }
       catch (Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());

	}
    } 
    
    
    
    	
	
	/**
	 * Stores the date range in the fields read by createDataset, so the range must be set here
	 * before the chart is built. The local chart hides the field; the fallback panel wraps the
	 * field instead.
	 */
	public JPanel createChartPanel( String fromDate, String toDate) {
	
        try {
            FromDate = fromDate;
            ToDate = toDate;
            JFreeChart chart = CreatChart();
            return new ChartPanel(chart);
        }
        catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return new ChartPanel(chart);
        }
    }   
	

 

    public JFreeChart CreatChart() {
        Boolean c = false;
         LegendItemCollection lic = new LegendItemCollection();
         Shape shape = new Rectangle(10, 10) ;
         LegendItem li; 
        try {
            // Cleared first so that a failed createDataset returns null, not the chart from an
            // earlier call.
            chart = null;
            c = createDataset();
            if (c) {
                
            chart = ChartFactory.createTimeSeriesChart("Process Noise", "Date", "", dataset1, true, true, false);
         
                final XYPlot plot = chart.getXYPlot( );
                plot.setDataset(0,dataset1);
                plot.mapDatasetToRangeAxis(0,0);
                // A fresh axis with a 0 to 2 range replaces the factory's axis. The checks below
                // override that range only when the chosen pair differs, so zero-filled or
                // single-valued limits keep the default. Example: with Var1LimitsType 2 and BM
                // values from 0.3 to 1.7, the axis becomes 0.3 to 1.7.
                final ValueAxis axis = new NumberAxis();
               axis.setLabel("BM");
                axis.setRange(0.0, 2.0);
                plot.setRangeAxis(0,axis);        
       
                if (limits[0][0] != limits[0][1] && Var1LimitsType == 0){
                    axis.setRange(limits[0][0], limits[0][1]);
                } 
                if (limits[0][2] != limits[0][3] && Var1LimitsType == 1){
                    axis.setRange(limits[0][2], limits[0][3]);
                }  
                if (limits[0][4] != limits[0][5] && Var1LimitsType == 2){
                    axis.setRange(limits[0][4], limits[0][5]);
                }  
                li = new LegendItem("BM", null, null, null, shape, Color.BLUE);
                lic.add(li);

                
                // Datasets 1 and 2 are not mapped to a range axis explicitly, so they are drawn
                // against axis 0, the BM axis.
                plot.setDataset(1,dataset2);
                // Renderer 0 is replaced here and again for dataset 2; only the last spline
                // renderer stays on dataset 0.
                plot.setRenderer(0, new org.jfree.chart.renderer.xy.XYSplineRenderer());
                XYSplineRenderer splinerenderer = new  XYSplineRenderer();
                plot.setRenderer(1, splinerenderer);
                plot.mapDatasetToRangeAxis(0,0);
                li = new LegendItem("LH", null, null, null, shape, Color.RED);
                lic.add(li);
                
                plot.setDataset(2,dataset3);
                plot.setRenderer(0, new org.jfree.chart.renderer.xy.XYSplineRenderer());
                XYSplineRenderer splinerenderer2 = new  XYSplineRenderer();
                splinerenderer2.setSeriesPaint(0,Color.ORANGE);
                plot.setRenderer(2, splinerenderer2);
                plot.mapDatasetToRangeAxis(0,0);
                li = new LegendItem("P1", null, null, null, shape, Color.ORANGE);
                lic.add(li);
                
               
                // Fixed legend items replace the ones the plot would derive from its series, so
                // legend colours are set only here.
                plot.setFixedLegendItems(lic);
                LegendTitle lt = chart.getLegend();
                lt.setVisible(true);
                lt.setPosition(RectangleEdge.TOP);
                
            }
            return chart;

            
        } catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return chart; 
        }
    }

    /**
     * Wraps the value in single quotes and doubles any embedded quote: a'b becomes 'a''b'. A null
     * value becomes the word null inside quotes.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Returns true after filling dataset1 to dataset3 and columns 4-5 of limits. On any exception
     * it logs the error, closes the connection and returns false, leaving the datasets from an
     * earlier call in place.
     */
    private Boolean createDataset() {
        String _sql = "";
        String _lastd = "";
        int _m = 0;
        float _p1 = 0;
        double _v1Minimum=Double.MAX_VALUE;
        double _v1Maximum=-Double.MAX_VALUE;
        double _v2Minimum=Double.MAX_VALUE;
        double _v2Maximum=-Double.MAX_VALUE; 
        
        double _v3Minimum=Double.MAX_VALUE;
        double _v3Maximum=-Double.MAX_VALUE; 
        double _v4Minimum=Double.MAX_VALUE;
        double _v4Maximum=-Double.MAX_VALUE;
        TimeSeries s1 = new TimeSeries("BM");
        TimeSeries s2 = new TimeSeries("LH");
        TimeSeries s3 = new TimeSeries("P1");
        ResultSet resultSet = null;

        try {
            // Only the first detector whose type contains "dynamic", in any case, supplies P1. If
            // none matches, the P1 line is drawn at zero.
            for (int i = 0 ;i<owner.myDataRepositry.Detectors.length ; i++){
                if (owner.myDataRepositry.Detectors[i] != null && owner.myDataRepositry.Detectors[i].DetectorType != null && owner.myDataRepositry.Detectors[i].DetectorType.toLowerCase().contains( "dynamic")){
                    _p1 = owner.myDataRepositry.Detectors[i].P1;
                    break;
                }
            }
            
           _sql = "select TimeStamp,BM,LH ";
            // Ascending order keeps rows with equal timestamps next to each other, which the
            // duplicate check below relies on.
            _sql = _sql + " from ModelMulti where TimeStamp >=" + quoteLiteral(FromDate) + " and TimeStamp <=" + quoteLiteral(ToDate) + " order by TimeStamp asc ";
            resultSet = localDBManager.GetResultSet(_sql);
            while (resultSet.next()) {
                double _v1 = resultSet.getFloat("BM");
                String _d = resultSet.getString("TimeStamp");
               // TimeSeries.add throws on a period already present, so a row repeating the
               // previous timestamp is skipped, and only the first row for each timestamp is
               // plotted.
               if (!_d.equals(_lastd)) {
                    _lastd = _d;
                    Date date1 =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_d);                    
                    // The deprecated Date getters return the year minus 1900 and a zero-based
                    // month, hence the +1900 and +1 when building each Second; month index 2
                    // becomes month 3.
                    int _year = date1.getYear();
                    int _month = date1.getMonth();
                    int _day = date1.getDate();
                    int _hour = date1.getHours();
                    int _minute = date1.getMinutes();
                    int _seconds = date1.getSeconds();                                     
                    s1.add(new Second(_seconds, _minute, _hour,_day , _month + 1, _year + 1900), _v1);
                    if (_v1 > _v1Maximum)
                        _v1Maximum = _v1;
                    if (_v1 < _v1Minimum)
                        _v1Minimum = _v1;
                    double _v2 = resultSet.getFloat("LH");
                    s2.add(new Second(_seconds, _minute, _hour,_day , _month + 1, _year + 1900), _v2);
                    if (_v2 > _v2Maximum)
                        _v2Maximum = _v2;
                    if (_v2 < _v2Minimum)
                        _v2Minimum = _v2; 
                    s3.add(new Second(_seconds, _minute, _hour,_day , _month + 1, _year + 1900), _p1);
                }
            }               
           resultSet.close();


            // Variables 3 and 4 are never read, so rows 2 and 3 keep Double.MAX_VALUE and
            // -Double.MAX_VALUE. With no rows returned, rows 0 and 1 get these sentinels too.
            limits[0][4] = _v1Minimum ;
            limits[0][5] = _v1Maximum ; 
            limits[1][4] = _v2Minimum ;
            limits[1][5] = _v2Maximum ; 
            limits[2][4] = _v3Minimum ;
            limits[2][5] = _v3Maximum ; 
            limits[3][4] = _v4Minimum ;
            limits[3][5] = _v4Maximum ; 

            
                 
            /* Create point data sets for line graph */
             dataset1  = new TimeSeriesCollection();
            dataset1.addSeries(s1);
            dataset2 = new TimeSeriesCollection();
            dataset2.addSeries(s2);
            dataset3 = new TimeSeriesCollection();
            dataset3.addSeries(s3);
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            localDBManager.CloseConnection("");
            return false;
        }
    }
}
