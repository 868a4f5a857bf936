/*
 * Builds a bar-chart histogram of one repository variable's values from the ModelData table over a
 * date range. createChartPanel stores the variable and range, loads that variable's limits, then
 * calls CreatChart, which has createDataset query and bin the values. The stat minimum and maximum
 * in limits[2] and limits[3] set the bin edges, so limits must be loaded before the dataset is
 * built.
 */
package DorleTia;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Rectangle;
import java.awt.Shape;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class HistogramChart {

    JPanel gui_owner;
    edssbc_main owner;
    JFreeChart line_chart;
    public ChartPanel chartPanel;
    String FromDate = "";
    String ToDate = "";
    String  selected_Var;
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    /**
     * Indices 0-1 hold the user minimum and maximum and 2-3 the stat minimum and maximum; indices
     * 4 and 5 are not written.
     */
    double[] limits = new double[6];//to hold the limits of the model
    /**
     * Index 0 counts values below the stat minimum, 1 to 10 the ten equal-width bins inside the
     * stat range, and 11 the values above the stat maximum.
     */
    double[] bins = new double[12];//to hold the count of values per bin
    private DBManager localDBManager;
    JFreeChart chart;
	
    public HistogramChart(edssbc_main obj) {
        try {
           
            owner = obj;
            localDBManager = new DBManager(owner);
        } catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    private void  getUserLimits() {
    try {    
        getVarLimits(0,selected_Var);
     
    }
    catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    /**
     * Ignores index and writes the first matching variable's limits into limits[0..3]. If no
     * variable matches, the earlier values (zeros at first) remain, and the bins are computed from
     * them.
     */
    private void  getVarLimits(int index,String varName) {
    try {
	for (int i= 0;i< owner.myDataRepositry.variables.length ; i++){
			if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name.equals(varName) ){                                
				limits[0] = owner.myDataRepositry.variables[i].UserMinimum;              //point to user minimum
				limits[1] = owner.myDataRepositry.variables[i].UserMaximum;              //point to user maximum	
				limits[2] = owner.myDataRepositry.variables[i].StatMinimum;              //point to min stat		
                                limits[3] = owner.myDataRepositry.variables[i].StatMaximum;                      
				return ;
			}
		}
    }
       catch (Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
	}
    } 
    
    
  
    
	
	/**
	 * The fields are set first because getUserLimits and createDataset read them, and limits must
	 * be loaded before CreatChart bins the values.
	 */
	public JPanel createChartPanel(String var, String fromDate, String toDate) {
	
        try {
            selected_Var = var;
            FromDate = fromDate;
            ToDate = toDate;
            getUserLimits();
            JFreeChart chart = CreatChart();
            return new ChartPanel(chart);
        }
        catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return new ChartPanel(chart);
        }
    }   
	

 

    /**
     * The chart field is not cleared here, so a failed createDataset returns the chart from the
     * previous call, or null on the first call.
     */
    public JFreeChart CreatChart() {
        Boolean c = false;
         LegendItemCollection lic = new LegendItemCollection();
         Shape shape = new Rectangle(10, 10) ;
        try {
            c = createDataset();
            if (c) {
            chart=ChartFactory.createBarChart(
                        "Variable Histogram",
                        "Bins",
                        "Freq",
                        dataset,
                        PlotOrientation.VERTICAL,
                        true, true, false);
            }
            return chart;

            
        } catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return chart; 
        }
    }

    /**
     * Only a name found among the repository variables may reach the SQL text, since createDataset
     * splices it in as an unquoted column name.
     */
    private boolean isKnownVariable(String name) {
        for (int i = 0; i < owner.myDataRepositry.variables.length; i++) {
            if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private Boolean createDataset() {
        String _sql = "";
        String _lastd = "";
        int _m = 0;
        double _interval = 0;
        String _bins = "";
       
        ResultSet resultSet = null;

        try {
                      
            
            if (!isKnownVariable(selected_Var)) {
                throw new IllegalArgumentException("Unknown variable: " + selected_Var);
            }
           _sql = "select TimeStamp," + selected_Var + " from ModelData where TimeStamp >=" + quoteLiteral(FromDate) + " and TimeStamp <=" + quoteLiteral(ToDate) + " order by TimeStamp asc ";
            resultSet = localDBManager.GetResultSet(_sql);
            while (resultSet.next()) {
                double _v1 = resultSet.getFloat(selected_Var);
                String _d = resultSet.getString("TimeStamp");
                if (_v1 < limits[2] )
                    bins[0]++;
                 if (_v1 > limits[3] )
                    bins[11]++;
                 // scale the value into one of ten bins between the stat limits
                 _m = Math.max(1, (int) Math.ceil(10 * (_v1 - limits[2] ) / (limits[3] - limits[2])));
                 // Example with stat limits 0 and 10: 3.2 gives ceil(3.2)=4, so bins[4]; 0 gives
                 // 0, raised to 1; 10.5 gives 11 and is counted only in bins[11]; -1 fails the
                 // lower check. With equal stat limits, a value equal to them gives 0/0, which is
                 // NaN; NaN casts to 0 and is raised to 1.
                 if (_v1 >= limits[2] && _m <= 10) {
                     bins[_m]++;
                 }       
                 if (!_d.equals(_lastd)) {
                    _lastd = _d;
                    // The parsed date is discarded. Parsing only makes a malformed timestamp
                    // throw, which aborts the dataset so createDataset returns false.
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_d);                    
                }
            }               
            resultSet.close();
            // Each bin is labelled by its upper edge to two decimals: limits 0 and 10 give an
            // interval of 1.0 and labels 1.00 to 10.00. bins[0] appears as "-" and bins[11] is not
            // added. String.format uses the default locale, so the decimal separator follows it.
            _interval = (limits[3] - limits[2]) / 10.0 ;
            dataset.addValue(bins[0], "Bins", "-");
            String _bin="";
            for (int i=1; i <= 10 ; i++){
                _bin = String.format( "%.2f", limits[2] + (i) * _interval  ); 
                dataset.addValue(bins[i], "Bins", _bin);
                
            }

            

            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }
   
}
