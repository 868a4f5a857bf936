/*
 * Opens charts, views and forms of the program against small data sets written straight into its
 * tables, and checks what each one draws or writes. Most tests share the fixture from model(),
 * which defines two variables, builds ModelData and inserts three recent records; the others build
 * their own. Charts are read back through their JFreeChart plots and datasets. Forms are read
 * through Swing components found by tooltip, or through private fields read by reflection. Tests
 * that change the default locale restore it in a finally block, so later tests see the original.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DorleTia.CorrelationChart;
import DorleTia.DynamicChangeChart;
import DorleTia.HistogramChart;
import DorleTia.TimeChart;

import License.LicenseGUI;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;

class ViewsTest {

    // Flow in slot 0, Temp (the quality, density variable) in slot 1, three records
    private edssbc_main model() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Flow", 0, 200);
        TestSupport.variable(p, 1, "Temp", 0, 100).QualityVariable = true;
        // The table is built after both variables are defined, so it has the Temp and Flow columns
        // the inserts below name; exec throws if they are missing.
        p.myDataRepositry.BuildModelDataTable();
        // i runs from 1 to 3, giving records one, two and three minutes in the past with Flow 101,
        // 102 and 103 and Temp fixed at 50.
        for (int i = 1; i <= 3; i++) {
            TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values(datetime('now','-" + i + " minutes'),0,0,50," + (100 + i) + ")");
        }
        return p;
    }

    @Test
    void correlationWithDefaultSettingsHasPoints() throws Exception {
        edssbc_main p = model();
        // The range from 2000 to 2100 covers all three records, so each becomes a point.
        ChartPanel panel = (ChartPanel) new CorrelationChart(p).createChartPanel("Temp", "", "2000-01-01 00:00:00", "2100-01-01 00:00:00");
        assertEquals(3, panel.getChart().getXYPlot().getDataset().getItemCount(0));
    }

    @Test
    void dynamicChangeChartDrawsWithEmptyDetectorSlots() throws Exception {
        edssbc_main p = model();
        Detector d = new Detector();
        d.DetectorType = "DYNAMIC_CHANGE_RARE";
        d.P1 = 0.3f;
        // Only slot 2 gets a detector, leaving the slots before it empty, and the chart must step
        // over them.
        p.myDataRepositry.Detectors[2] = d;
        for (int i = 1; i <= 3; i++) {
            // i / 10.0 gives BM values 0.1, 0.2 and 0.3 at 10:01, 10:02 and 10:03, all inside the
            // day range passed below.
            TestSupport.exec(p, "insert into ModelMulti(TimeStamp,LastProcessTime,PointKey,BM,LH) values('2026-12-10 10:0" + i + ":00','2026-12-10 10:00:00','*'," + i / 10.0 + ",0)");
        }
        ChartPanel panel = (ChartPanel) new DynamicChangeChart(p).createChartPanel("2026-12-10 00:00:00", "2026-12-10 23:59:59");
        assertEquals(3, panel.getChart().getXYPlot().getDataset().getItemCount(0));
    }

    @Test
    void densityWindowNamesTheCentreAfterTheDensityVariablesAndKeepsThePointKey() throws Exception {
        edssbc_main p = model();
        TestSupport.engine(p);
        // The last record time and Temp's value are set by hand, and key "50|" is then requested,
        // so a density cell exists for the view to show.
        p.myDataRepositry.LastRecordTimestamp = new java.util.Date();
        p.myDataRepositry.variables[1].CurrentValue = 50;
        p.myDensity_Table_Manager.getDensityTopologyForKey("50|");

        Density_View view = new Density_View(p);
        view.DisplayLastRecordProperties();
        String text = ((JTextArea) TestSupport.field(view, "txtDensityTitle")).getText();
        // The title must end with the centre section listing Temp, the only quality variable, with
        // three decimals.
        assertTrue(text.endsWith("Nearest Cell Center Values  \n------------------- \nTemp : 50.000\n"), text);
        assertEquals("50|", view.densitytable.getValueAt(0, 1));
    }

    @Test
    void licenseIdFileLandsInTheChosenFolder() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        File folder = Files.createTempDirectory("license").toFile();
        LicenseGUI form = new LicenseGUI(p);
        ((JTextField) TestSupport.field(form, "EmailEntry")).setText("user@example.com");
        // The answerer approves the given folder in any file chooser the registration button
        // opens, so the ID file is written there.
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, folder)) {
            TestSupport.find(form.getContentPane(), JButton.class, "registration").doClick();
        }
        assertTrue(Files.readString(new File(folder, "MicroEDSLicenseDetails.txt").toPath()).contains("User:user@example.com"));
    }

    @Test
    void histogramCountsEveryValueBetweenTheStatLimits() throws Exception {
        edssbc_main p = model();
        p.myDataRepositry.variables[1].StatMinimum = 0;
        p.myDataRepositry.variables[1].StatMaximum = 100;
        // Moves one record's Temp from 50 to 1. The loop sums columns 1 through 10 of the only
        // row, and the total must still be all three records.
        TestSupport.exec(p, "update ModelData set Temp = 1 where Flow = 101");
        CategoryDataset bins = ((ChartPanel) new HistogramChart(p).createChartPanel("Temp", "2000-01-01 00:00:00", "2100-01-01 00:00:00")).getChart().getCategoryPlot().getDataset();
        double counted = 0;
        for (int i = 1; i <= 10; i++) {
            counted += bins.getValue(0, i).doubleValue();
        }
        assertEquals(3, counted, "Temp 1 is in the first bin");
    }

    @Test
    void lineChartKeepsItsLegendWhenASecondVariableHasNoStatRange() throws Exception {
        edssbc_main p = model();
        TimeChart chart = new TimeChart(p);
        // Var2LimitsType is set to 1; under this setting Flow, which has no stat range, must still
        // leave both legend items.
        chart.Var2LimitsType = 1;
        XYPlot plot = ((ChartPanel) chart.createChartPanel("Temp", "Flow", "", "", "2000-01-01 00:00:00", "2100-01-01 00:00:00")).getChart().getXYPlot();
        assertEquals(2, plot.getFixedLegendItems().getItemCount());
    }

    @Test
    void alarmAgeReportShowsAgeAndDelaySeriesBelowTheTables() throws Exception {
        edssbc_main p = model();
        // Only Temp's detector gets a DelayBeforeTrigger, of 5.
        TestSupport.detector(p, "VAR_FIXED", "Temp", "S").DelayBeforeTrigger = 5;
        // The replace turns "'2026-12-10 10:00:00',3" into "'2026-12-10
        // 10:00:00','VAR_FIXED','Temp','S',3", adding detector, key and tag between timestamp and
        // age.
        for (String row : new String[]{"'2026-12-10 10:00:00',3", "'2026-12-10 10:00:00',4", "'2026-12-10 11:00:00',7"}) {
            TestSupport.exec(p, "insert into ModelAlarms(Timestamp,Detector,Key,Tag,age) values(" + row.replace(",", ",'VAR_FIXED','Temp','S',") + ")");
        }
        // A second detector, for Flow, has no alarm rows, so its chart must still have both series
        // but no points.
        TestSupport.detector(p, "VAR_FIXED", "Flow", "S");
        Reports.frmAlarmAgeTables form = new Reports.frmAlarmAgeTables(p);
        JList<?> list = TestSupport.find(form.getContentPane(), JList.class, null);
        // For each detector the list entry is selected and the list's mouse listeners get a
        // synthetic single click, as on a real click; Refresh then redraws the chart.
        for (int detector = 0; detector < 2; detector++) {
            list.setSelectedIndex(detector);
            for (MouseListener l : list.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
            TestSupport.find(form.getContentPane(), JButton.class, "Refresh").doClick();

            XYPlot plot = TestSupport.find(form.getContentPane(), ChartPanel.class, null).getChart().getXYPlot();
            assertEquals(2, plot.getDataset().getSeriesCount());
            // The first detector's three rows carry two distinct timestamps, and the test expects
            // two points; Flow's detector expects none.
            assertEquals(detector == 0 ? 2 : 0, plot.getDataset().getItemCount(0), "one point a second");
            assertEquals(2, plot.getFixedLegendItems().getItemCount(), "Flow's detector has no alarms yet");
        }
    }

    @Test
    void heatMapStopsRefreshingWhenClosed() throws Exception {
        edssbc_main p = model();
        TestSupport.engine(p);
        frmDensityHeatMap map = new frmDensityHeatMap(p);
        // Disposing the window must stop its private refresh timer, which is read by reflection.
        map.dispose();
        assertFalse(((javax.swing.Timer) TestSupport.field(map, "timer")).isRunning());
    }

    @Test
    void dataViewShowsPointDecimalsInAnyLocale() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Temp", 0, 100);
        p.myDataRepositry.BuildModelDataTable();
        // strftime truncates the record time to the whole minute, one minute back.
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp) values(strftime('%Y-%m-%d %H:%M:00','now','-1 minutes'),0,0,50.5)");
        Locale locale = Locale.getDefault();
        // German defaults use a decimal comma, so the expected "50.500" checks that the view
        // formats with a point whatever the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            JTable table = (JTable) TestSupport.field(new Data_View(p), "datatable");
            assertEquals("50.500", table.getValueAt(0, 1));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
