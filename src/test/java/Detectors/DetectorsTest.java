/*
 * Runs each detector type through the engine on a model with Temp (user limits 0..90, statistical
 * maximum 70) and Flow (0..200). Records are inserted one at a time with Status -1, each processed
 * by a single pass, and each detector's Status is checked after it. Further tests cover a deleted
 * rule slot, the alarm text in event details, a new event opened after a cancel, and the events
 * web page.
 */
package Detectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;
import datamanagement.Rule;
import datamanagement.definitions;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each detector through the engine pass: idle on a record that keeps its rule, firing (Status 1) on one that breaks it
class DetectorsTest {

    edssbc_main p;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @BeforeEach
    void model() throws Exception {
        p = TestSupport.program(TestSupport.newDatabase());
        // A statistical maximum of 70, below the user maximum of 90, lets the tests tell the two
        // apart: 80 breaks only the statistical limit, while 95 breaks both.
        TestSupport.variable(p, 0, "Temp", 0, 90).StatMaximum = 70;
        TestSupport.variable(p, 1, "Flow", 0, 200);
        p.myDataRepositry.BuildModelDataTable();
        // The engine is built after the ModelData table so that it sees both columns.
        TestSupport.engine(p);
    }

    private Detector detector(String type, String key, String tag) {
        return TestSupport.detector(p, type, key, tag);
    }

    // a record arrives and the engine processes it
    private void record(String timestamp, double temp) {
        // Flow stays at 100, so only Temp changes from one record to the next.
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values('" + timestamp + "',-1,0," + temp + ",100)");
        // The pass has to report that it processed a record; otherwise the test fails here.
        assertTrue(TestSupport.pass(p));
    }

    @Test
    void userLimits() {
        Detector d = detector("VAR_OUT_OF_USER_LIMITS", "Temp", "S");
        record("2026-12-10 10:00:00", 50);
        assertEquals(0, d.Status);
        // 95 is above Temp's user maximum of 90.
        record("2026-12-10 10:01:00", 95);
        assertEquals(1, d.Status);
    }

    @Test
    void emptyRuleSlotLeftByADeleteBlocksNoDetectorWhileARealRuleStillDoes() {
        String[][] rules = {{"HighTemp", "Temp > 80"}, {"LowFlow", "Flow < 10"}};
        for (int i = 0; i < rules.length; i++) {
            Rule r = new Rule();
            r.Tag = rules[i][0];
            r.Logic = rules[i][1];
            p.myDataRepositry.Rules[i] = r;
            p.myDataRepositry.RulesMap.put(r.Tag, i);
        }
        // The deleted rule leaves slot 1 empty while HighTemp remains in slot 0.
        p.myDataRepositry.DeleteRule(1);
        Detector d = detector("VAR_OUT_OF_USER_LIMITS", "Temp", "S");
        Detector blocked = detector("VAR_OUT_OF_USER_LIMITS", "Temp", "S");
        // A Temp of 95 makes HighTemp (Temp > 80) true, which holds this detector back; the
        // detector with no block rule fires despite the empty slot.
        blocked.BlockOffRule = "HighTemp";
        record("2026-12-10 10:00:00", 95);
        assertEquals(1, d.Status);
        assertEquals(0, blocked.Status);
    }

    @Test
    void statisticalLimits() {
        Detector d = detector("VAR_OUT_OF_STATISTICAL_LIMITS", "Temp", "S");
        record("2026-12-10 10:00:00", 60);
        assertEquals(0, d.Status);
        // 80 is above the statistical maximum of 70 but within the user maximum of 90.
        record("2026-12-10 10:01:00", 80);
        assertEquals(1, d.Status);
    }

    @Test
    void fixedValueCountsRepeatsAcrossRecords() {
        Detector d = detector("VAR_FIXED", "Temp", "S");
        record("2026-12-10 10:00:00", 20);
        record("2026-12-10 10:01:00", 20);
        assertEquals(0, d.Status, "one repeat is allowed");
        // The third equal value in a row is what fires the detector.
        record("2026-12-10 10:02:00", 20);
        assertEquals(1, d.Status);
    }

    @Test
    void rateOfChangeComparesTheRecentAverageWithTheOneBefore() {
        Detector d = detector("VAR_ROC", "Temp", "SP");
        d.P1 = 5;
        d.P2 = 15;
        d.P3 = 60;
        // Five readings of 10, ten minutes apart, form the earlier average.
        for (String minute : new String[] {"00", "10", "20", "30", "40"}) {
            record("2026-12-10 10:" + minute + ":00", 10);
        }
        record("2026-12-10 10:50:00", 30);
        assertEquals(0, d.Status, "the rise is not yet in the recent window");
        // A second reading of 30, five minutes after the first, brings the rise into the recent
        // window.
        record("2026-12-10 10:55:00", 30);
        assertEquals(1, d.Status);
    }

    @Test
    void ruleViolationFollowsTheRuleNamedInItsTag() {
        Rule r = new Rule();
        r.Tag = "HighTemp";
        // Flow stays at 100 in every record, so only the Temp part of the rule decides.
        r.Logic = "Temp > 80 or Flow > 150";
        p.myDataRepositry.Rules[0] = r;
        p.myDataRepositry.RulesMap.put("HighTemp", 0);
        Detector d = detector("RULE_VIOLATION", "*", "HighTemp");
        record("2026-12-10 10:00:00", 50);
        assertEquals(0, d.Status);
        record("2026-12-10 10:01:00", 85);
        assertEquals(1, d.Status);
        // Temp falls back to 50, which makes the rule false on this record.
        record("2026-12-10 10:02:00", 50);
        assertEquals(3, d.Status, "cancelled: the rule is checked on this record alone");
    }

    @Test
    void longTrend() {
        Detector d = detector("VAR_LONG_TREND", "Temp", "S");
        d.P2 = 1;
        record("2026-12-10 10:00:00", 5);
        record("2026-12-10 10:01:00", 5);
        record("2026-12-10 10:02:00", 5);
        assertEquals(0, d.Status);
        // After three flat values of 5, three steps up (6, 7, 8) make the trend that fires the
        // detector.
        record("2026-12-10 10:03:00", 6);
        record("2026-12-10 10:04:00", 7);
        record("2026-12-10 10:05:00", 8);
        assertEquals(1, d.Status);
    }

    @Test
    void noDataComparesTheLastRecordWithTheClock() {
        Detector d = detector("NODATA", "*", "S");
        d.DelayBeforeTrigger = 60;
        // A timestamp taken from the current clock is within the 60 delay.
        record(sdf.format(new Date()), 50);
        assertEquals(0, d.Status);
        // A record with a timestamp years old makes the gap to the clock far longer than the
        // delay.
        record("2020-01-01 00:00:00", 50);
        assertEquals(1, d.Status);
    }

    @Test
    void dynamicChangeOfTheQualityVariables() {
        // Temp becomes a quality variable, so the dynamic-change detector watches it.
        p.myDataRepositry.variables[0].QualityVariable = true;
        Detector d = detector("DYNAMIC_CHANGE_RARE", "*", "S");
        d.P1 = 0.2f;
        record("2026-12-10 10:00:00", 2);
        record("2026-12-10 10:01:00", 3);
        assertEquals(0, d.Status);
        // A jump from 3 to 80 is the large change; the step from 2 to 3 before it was small.
        record("2026-12-10 10:02:00", 80);
        assertEquals(1, d.Status);
    }

    @Test
    void detectorMessageBecomesTheAlarmDescriptionInTheEvent() throws Exception {
        Detector d = detector("VAR_FIXED", "Temp", "S");
        record("2026-12-10 10:00:00", 20);
        record("2026-12-10 10:01:00", 20);
        record("2026-12-10 10:02:00", 20);
        // Three equal values fire VAR_FIXED once, which is expected to open exactly one event.
        List<String> details = TestSupport.rows(p, "select Event_Details from ModelEvents");
        assertEquals(1, details.size());
        assertTrue(details.get(0).contains("<Description>Current value :20.0 is fixed for duration"), details.get(0));
    }

    @Test
    void pendingAlarmRightAfterACancelOpensANewEventWithItsTimeSeverityAndDetails() throws Exception {
        Detector d = detector("VAR_FIXED", "Temp", "S");
        // Slot 0 is emptied and the detector is put in the last slot, so the event update has to
        // reach a detector at the end of the array.
        p.myDataRepositry.Detectors[0] = null;
        p.myDataRepositry.Detectors[p.myDataRepositry.Detectors.length - 1] = d;
        d.BaseSeverity = definitions.SeverityLevel.HIGH;
        // The steps are: pending, cancelled (Status 0) five minutes later, then pending again five
        // minutes after that; each step sets the state directly and updates the event without an
        // engine pass.
        String[][] steps = {{"2026-12-10 10:00:00", "1"}, {"2026-12-10 10:05:00", "0"}, {"2026-12-10 10:10:00", "1"}};
        for (String[] step : steps) {
            p.myDataRepositry.LastRecordTimestamp = sdf.parse(step[0]);
            d.RT_AlarmPendingTime = p.myDataRepositry.LastRecordTimestamp;
            d.Status = Integer.parseInt(step[1]);
            p.eventManager.CurrentModelEvent.UpdateCurrentModelEventStatus();
        }
        // The expected rows are two events: the first closed with status 3, the second opened at
        // the third step's time with status 1.
        assertEquals("[2026-12-10 10:00:00,3,3, 2026-12-10 10:10:00,3,1]",
                TestSupport.rows(p, "select PendingTimeStamp, Event_Severity, Event_Status from ModelEvents order by Id").toString());
        assertTrue(TestSupport.rows(p, "select Event_Details from ModelEvents where Id = 2").get(0).contains("<DetectorType>VAR_FIXED</DetectorType>"));
    }

    @Test
    void eventsPagePutsEachTimeUnderItsHeading() throws Exception {
        // The event row is inserted directly with all three times and status 4, so the page shows
        // a known row.
        TestSupport.exec(p, "insert into ModelEvents (LastUpdateTimeStamp,PendingTimeStamp,TriggerTimeStamp,CloseTimeStamp,Event_Status) "
                + "values ('2026-12-10 10:30:00','2026-12-10 10:00:00','2026-12-10 10:05:00','2026-12-10 10:20:00',4)");
        p.eWPM.Create_Events_Pages(true);
        // The page is read from the fixed web folder that Create_Events_Pages writes to.
        String page = Files.readString(new File("/home/eds_sbc/www/index.html").toPath());
        assertTrue(page.contains("<td>PendingTimeStamp</td><td>TriggerTimeStamp</td><td>CloseTimeStamp</td>"));
        assertTrue(page.contains("</a></td><td>2026-12-10 10:00:00</td><td>2026-12-10 10:05:00</td><td>2026-12-10 10:20:00</td>"), page);
    }
}
