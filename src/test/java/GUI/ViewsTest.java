package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DorleTia.CorrelationChart;
import DorleTia.DynamicChangeChart;

import License.LicenseGUI;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.Test;

class ViewsTest {

    // Flow in slot 0, Temp (the quality, density variable) in slot 1, three records
    private edssbc_main model() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Flow", 0, 200);
        TestSupport.variable(p, 1, "Temp", 0, 100).QualityVariable = true;
        p.myDataRepositry.BuildModelDataTable();
        for (int i = 1; i <= 3; i++) {
            TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values(datetime('now','-" + i + " minutes'),0,0,50," + (100 + i) + ")");
        }
        return p;
    }

    @Test
    void correlationWithDefaultSettingsHasPoints() throws Exception {
        edssbc_main p = model();
        ChartPanel panel = (ChartPanel) new CorrelationChart(p).createChartPanel("Temp", "", "2000-01-01 00:00:00", "2100-01-01 00:00:00");
        assertEquals(3, panel.getChart().getXYPlot().getDataset().getItemCount(0));
    }

    @Test
    void dynamicChangeChartDrawsWithEmptyDetectorSlots() throws Exception {
        edssbc_main p = model();
        Detector d = new Detector();
        d.DetectorType = "DYNAMIC_CHANGE_RARE";
        d.P1 = 0.3f;
        p.myDataRepositry.Detectors[2] = d;
        for (int i = 1; i <= 3; i++) {
            TestSupport.exec(p, "insert into ModelMulti(TimeStamp,LastProcessTime,PointKey,BM,LH) values('2026-12-10 10:0" + i + ":00','2026-12-10 10:00:00','*'," + i / 10.0 + ",0)");
        }
        ChartPanel panel = (ChartPanel) new DynamicChangeChart(p).createChartPanel("2026-12-10 00:00:00", "2026-12-10 23:59:59");
        assertEquals(3, panel.getChart().getXYPlot().getDataset().getItemCount(0));
    }

    @Test
    void densityWindowNamesTheCentreAfterTheDensityVariablesAndKeepsThePointKey() throws Exception {
        edssbc_main p = model();
        TestSupport.engine(p);
        p.myDataRepositry.LastRecordTimestamp = new java.util.Date();
        p.myDataRepositry.variables[1].CurrentValue = 50;
        p.myDensity_Table_Manager.getDensityTopologyForKey("50|");

        Density_View view = new Density_View(p);
        view.DisplayLastRecordProperties();
        String text = ((JTextArea) TestSupport.field(view, "txtDensityTitle")).getText();
        assertTrue(text.endsWith("Nearest Cell Center Values  \n------------------- \nTemp : 50.000\n"), text);
        assertEquals("50|", view.densitytable.getValueAt(0, 1));
    }

    @Test
    void licenseIdFileLandsInTheChosenFolder() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        File folder = Files.createTempDirectory("license").toFile();
        LicenseGUI form = new LicenseGUI(p);
        ((JTextField) TestSupport.field(form, "EmailEntry")).setText("user@example.com");
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, folder)) {
            TestSupport.find(form.getContentPane(), JButton.class, "registration").doClick();
        }
        assertTrue(Files.readString(new File(folder, "MicroEDSLicenseDetails.txt").toPath()).contains("User:user@example.com"));
    }
}
