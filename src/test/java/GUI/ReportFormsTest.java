/*
 * Drives two forms against a fresh database built through TestSupport. The first test edits a
 * parameter in the parameters form's table model and clicks Save twice, first with the engine run
 * flag set and then with it cleared. Only the second click may reach both the in-memory parameters
 * and the Parameters table. The second test feeds a fixed-value detector a sequence of timestamps
 * and statuses through the current model event, then reads the historical events table built from
 * them.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;
import datamanagement.definitions;

import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ReportFormsTest {

    @Test
    void parametersFormSavesToMemoryAndTableAndRefusesWhileTheEngineRuns() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        Model_Parameters_Manager form = new Model_Parameters_Manager(p);
        int row = 0;
        // The row is found by name rather than by position; the loop has no bound, so it relies on
        // the shipped SQL defining this parameter.
        while (!form.model.getValueAt(row, 0).equals("Wait_Between_Raw_Data_Process")) {
            row++;
        }
        JButton save = TestSupport.find(form.getContentPane(), JButton.class, "Save");
        form.model.setValueAt("5", row, 1);

        // With the run flag set the save is refused: the dialog text is captured, and the value
        // stays at the 15 the shipped database holds.
        p.Engine_RunMode = true;
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            save.doClick();
            assertTrue(d.seen.get(0).contains("not allowed"));
        }
        assertEquals("15", p.myParameters.getParameterValues("Wait_Between_Raw_Data_Process"));

        p.Engine_RunMode = false;
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            save.doClick();
        }
        assertEquals("5", p.myParameters.getParameterValues("Wait_Between_Raw_Data_Process"));
        assertEquals("[5]", TestSupport.rows(p, "select ParameterValue from Parameters where ParameterName = 'Wait_Between_Raw_Data_Process'").toString());
    }

    @Test
    void historicalEventsListsModelEventRowsNewestFirstWithNames() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Temp", 10, 90);
        TestSupport.engine(p);
        Detector d = TestSupport.detector(p, "VAR_FIXED", "Temp", "S");
        d.BaseSeverity = definitions.SeverityLevel.HIGH;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each step is a timestamp and a detector status. The test expects the five updates to
        // leave two events, newest first: the one opened on the second day, and the earlier one
        // closed at 10:10.
        String[][] steps = {{"2026-12-01 10:00:00", "1"}, {"2026-12-01 10:05:00", "2"}, {"2026-12-01 10:10:00", "0"},
                            {"2026-12-01 10:15:00", "0"}, {"2026-12-02 08:00:00", "1"}};
        for (String[] step : steps) {
            // The timestamp and status are set before each update, so the update sees that step's
            // values.
            p.myDataRepositry.LastRecordTimestamp = sdf.parse(step[0]);
            d.RT_AlarmPendingTime = p.myDataRepositry.LastRecordTimestamp;
            d.Status = Integer.parseInt(step[1]);
            p.eventManager.CurrentModelEvent.UpdateCurrentModelEventStatus();
        }

        JTable table = new frmHistoricalEvents(p).eventsTable;
        assertEquals(2, table.getRowCount());
        assertEquals("2026-12-02 08:00:00", table.getValueAt(0, 1));
        assertEquals("PENDING", table.getValueAt(0, 4));
        assertEquals("HIGH", table.getValueAt(0, 5));
        assertEquals("2026-12-01 10:10:00", table.getValueAt(1, 3));
        assertEquals("CLOSED", table.getValueAt(1, 4));
    }
}
