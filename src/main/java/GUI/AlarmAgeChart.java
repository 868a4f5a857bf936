/*
 * Builds a JFreeChart time-series chart of alarm age for one detector, read from the ModelAlarms
 * table through a DBManager. createAlarmAgeChartPanel copies the detector's type, key, tag and
 * trigger delay from the owner's repository into fields, then calls CreatChart. CreatChart calls
 * createDataset, which queries matching rows in time order and fills an age series and a flat
 * series at the trigger delay. CreatChart then builds the chart from the shared dataset1, scales
 * the age axis from the largest age seen and puts the legend on top. The fields must be set before
 * CreatChart runs, since createDataset reads them.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Rectangle;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class AlarmAgeChart {

    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last chart built. It is returned as is when building fails, so it may hold an earlier
     * detector's chart or be null.
     */
    org.jfree.chart.JFreeChart chart;
    private DBManager localDBManager;
    String ageSeriesName = "Age (Min)";
    String delaySeriesName = "Delay Before Trigger";
    TimeSeriesCollection dataset1;
    String detector = "";
    String key = "";
    String tag = "";
    /**
     * Trigger delay of the current detector, plotted as a constant value at every alarm timestamp.
     */
    int delayTrigger = 0;
    /**
     * Largest age read so far. It is only ever raised, so on an instance used for several
     * detectors it keeps the highest age of all of them.
     */
    double axisYv1Maximum = 0;

    public AlarmAgeChart(edssbc_main obj) {
        try {
            owner = obj;
            // If this fails, the failure is logged and localDBManager stays null, so createDataset
            // later fails and returns false.
            localDBManager = new DBManager(owner);
        } catch (Exception e) {
            // getStackTrace()[1] is the frame of the method running this line, so that method's
            // name is logged with the class name.
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * Returns a panel containing a chart.
     *
     * @param detectorIndex index of the detector in the repository
     * @return A panel.
     */
    public JPanel createAlarmAgeChartPanel(int detectorIndex) {
        try {
            // An index outside the Detectors array throws, and the catch below logs it.
            detector = owner.myDataRepositry.Detectors[detectorIndex].DetectorType;
            key = owner.myDataRepositry.Detectors[detectorIndex].DetectorKey;
            tag = owner.myDataRepositry.Detectors[detectorIndex].DetectorTag;
            delayTrigger = owner.myDataRepositry.Detectors[detectorIndex].DelayBeforeTrigger;
            // This local shadows the field; CreatChart also stores the same chart in the field.
            org.jfree.chart.JFreeChart chart = CreatChart();
            return new ChartPanel(chart);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            // The local chart is out of scope here, so the field is used. The panel shows this
            // instance's last built chart, or nothing if the field is null.
            return new ChartPanel(chart);
        }
    }

    public JFreeChart CreatChart() {

        final org.jfree.chart.LegendItemCollection lic = new LegendItemCollection();
        Rectangle lastDirtyArea = new Rectangle(10, 10);
        try {

            // When the dataset fails to load, the chart is not rebuilt and the previous one is
            // returned.
            if (createDataset() == true) {
                chart = ChartFactory.createTimeSeriesChart(
                        "Detector Alarm Age", // title
                        "Date", // x-axis label
                        this.ageSeriesName, // y-axis label
                        this.dataset1, // data
                        true, // create legend?
                        true, // generate tooltips?
                        false // generate URLs?
                );

                XYPlot plot = chart.getXYPlot();
                plot.setDataset(0, dataset1);
                // Binds dataset 0 to range axis 0, which is replaced below.
                plot.mapDatasetToRangeAxis(0, 0);
                //First dataset
                ValueAxis axis1 = new NumberAxis();
                axis1.setLabel(ageSeriesName);
                // Leaves 10 percent headroom above the largest age; for example, a maximum of 40
                // gives a range of 0 to 44. With no positive age, the axis keeps its automatic
                // range.
                if (axisYv1Maximum > 0) axis1.setRange(0, axisYv1Maximum * 1.1);
                //set the axyses
                plot.setRangeAxis(0, axis1);
                //Set legend items
                lic.addAll(plot.getLegendItems());
                // Fixing the legend to a copy of the current items keeps entries for both series,
                // age and trigger delay.
                plot.setFixedLegendItems(lic);
                //Set the legend position
                LegendTitle lt = chart.getLegend();
                lt.setVisible(true);
                lt.setPosition(RectangleEdge.TOP);

            }

            return chart;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return chart;
        }

    }

    /**
     * Returns true after rebuilding dataset1, even when no rows match; in that case both series
     * are empty. Returns false if the query or any row fails, leaving dataset1 as it was.
     */
    private Boolean createDataset() {
        //Create dataset objects
        String _sql = "";
        String _lastd = "";
        TimeSeries s1 = new TimeSeries(ageSeriesName);
        TimeSeries s2 = new TimeSeries(delaySeriesName);
        try {
            // Quotes in the values are doubled so they stay inside the SQL literals
            _sql = "select * from ModelAlarms ";
            _sql = _sql + " where Detector = '" + detector.replace("'", "''") + "' ";
            _sql = _sql + " and key = '" + key.replace("'", "''") + "' ";
            _sql = _sql + " and tag = '" + tag.replace("'", "''") + "' ";
            // Rows arrive in time order, so both series are filled chronologically.
            _sql = _sql + " order by TimeStamp ";

            ResultSet resultSet = localDBManager.GetResultSet(_sql);
            while (resultSet.next()) {
                // Age is read as a float and widened to double.
                double _v1 = resultSet.getFloat("Age");
                String _d = resultSet.getString("TimeStamp");
                _lastd = _d;

                // The TimeStamp text must begin in this pattern. A value that does not parse
                // throws and abandons the whole dataset.
                Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_d);

                // The deprecated Date getters give the year minus 1900 and a zero-based month, so
                // both are shifted back below. For example, a March row has month 2 and is passed
                // as 3.
                int _year = date1.getYear();
                int _month = date1.getMonth();
                int _day = date1.getDate();
                int _hour = date1.getHours();
                int _minute = date1.getMinutes();
                int _seconds = date1.getSeconds();

                // addOrUpdate keeps one value per second, so a later row within the same second
                // replaces the earlier one.
                s1.addOrUpdate(new Second(_seconds, _minute, _hour, _day, _month + 1, _year + 1900), _v1);
                if (_v1 > axisYv1Maximum) {
                    axisYv1Maximum = _v1;
                }
                // The delay series gets a point at every alarm time, drawing a flat line at
                // delayTrigger across the age curve.
                s2.addOrUpdate(new Second(_seconds, _minute, _hour, _day, _month + 1, _year + 1900), delayTrigger);

            }
            resultSet.close();
            dataset1 = new TimeSeriesCollection();
            dataset1.addSeries(s1);
            dataset1.addSeries(s2);

            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }

    }

}
