/*
 * Tests the density table, the similarity detector, the weekly learning run and the storing of
 * learned statistics. Every test builds a fresh database with Flow 0..200 and Temp 0..100 and the
 * ModelData table built from them. History rows go in with Status 0 before the engine is built, so
 * the density sees them. Results are read back through SQL and the repository's objects.
 */
package Density;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;
import datamanagement.LoadModel;
import datamanagement.Variable;
import datamanagement.definitions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import learning.Learning_Manager;

import org.junit.jupiter.api.Test;

class LearningAndDensityTest {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // history rows, already processed, in the last days
    private void history(edssbc_main p, String columns, String values, int count) {
        // Counting back one minute per row from the current time keeps the timestamps distinct and
        // recent.
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            c.add(Calendar.MINUTE, -1);
            // Each "#" in values becomes the 1-based row number, so "#,300" over 99 rows gives
            // Temp 1 to 99 with Flow 300 on every row.
            TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages," + columns + ") values('" + sdf.format(c.getTime()) + "',0,0," + values.replace("#", String.valueOf(i + 1)) + ")");
        }
    }

    // Temp 0..100 is the quality (density) variable; its ValidationLow is -10
    private edssbc_main model() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Flow", 0, 200);
        TestSupport.variable(p, 1, "Temp", 0, 100).QualityVariable = true;
        // The table is built after the variables so that it has a column for each of them.
        p.myDataRepositry.BuildModelDataTable();
        return p;
    }

    // ten records in the cell of Temp 50, one in the cell of Temp 80, and the engine built on them
    private edssbc_main twoCells() throws Exception {
        edssbc_main p = model();
        history(p, "Temp,Flow", "50,100", 10);
        history(p, "Temp,Flow", "80,100", 1);
        // The engine is built after the history rows, so the density is computed over all eleven.
        TestSupport.engine(p);
        return p;
    }

    @Test
    void densityOverANegativeValidationLowHasPointsAndBins() throws Exception {
        edssbc_main p = twoCells();

        // The ten Temp-50 rows and the single Temp-80 row form two cells; the Temp-80 row's cell
        // has the key 75|.
        assertEquals("[50|,10, 75|,1]", TestSupport.rows(p, "select PointKey, Similarity from ModelDensity order by Similarity desc").toString());
        assertEquals("8", p.myDensity_Table_Manager.DensityVarsList[0].CalcBinIndexDB(0));
    }

    @Test
    void similarityDetectorWritesTheRecordsCellAndFiresInARareOne() throws Exception {
        edssbc_main p = twoCells();
        Detector d = TestSupport.detector(p, "NO_SIMILARITY", "*", "S");
        d.P1 = 5;
        d.P2 = 2;
        Calendar c = Calendar.getInstance();
        // Status -1 queues a record for the engine: first a Temp-50 record in the crowded cell,
        // then a Temp-81 record one second later.
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values('" + sdf.format(c.getTime()) + "',-1,0,50,100)");
        c.add(Calendar.SECOND, 1);
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values('" + sdf.format(c.getTime()) + "',-1,0,81,100)");

        // Each pass processes one queued record, so the detector is checked after the common
        // record and again after the rare one.
        TestSupport.pass(p);
        assertEquals(0, d.Status);
        TestSupport.pass(p);
        assertEquals(1, d.Status);
        // The 0.0909 in the message equals 1/11, the rare cell's single record over the eleven
        // history rows.
        assertEquals("[50|,10, 75|,1]", TestSupport.rows(p, "select PointKey, Similarity from ModelMulti order by Id").toString());
        assertTrue(p.myXML_Message_Builder.Msg_3_Builder("test").contains("<PointKey>75|</PointKey><Similar>1</Similar><Relative>0.0909</Relative>"));
    }

    @Test
    void topologyOfAPointIsTheMeanOverTheDensityVariables() throws Exception {
        edssbc_main p = model();
        Variable flow = p.myDataRepositry.variables[0];
        flow.QualityVariable = true;
        // With both variables on MAX, the history point Temp 50 of 100 and Flow 200 of 200 gives
        // (0.5 + 1.0) / 2 = 0.75.
        flow.TopologyType = definitions.TopologyType.MAX;
        p.myDataRepositry.variables[1].TopologyType = definitions.TopologyType.MAX;
        history(p, "Temp,Flow", "50,200", 3);
        TestSupport.engine(p);

        assertEquals(0.75, p.myDensity_Table_Manager.DensityPointsList[0].Topology, 1e-9);
        assertEquals("[0.75]", TestSupport.rows(p, "select Topology from ModelDensity").toString());
    }

    @Test
    void densityBuiltTodayIsLoadedAndAFailedBuildIsNotRecorded() throws Exception {
        edssbc_main p = twoCells();
        // Five more Temp-80 rows are added, yet the counts stay the same, because the density
        // built earlier the same day is loaded and not rebuilt.
        history(p, "Temp,Flow", "80,100", 5);
        p.myDensity_Table_Manager.Build_Density_Sync();
        assertEquals("[50|,10, 75|,1]", TestSupport.rows(p, "select PointKey, Similarity from ModelDensity order by Similarity desc").toString());

        // Level becomes a density variable but has no ModelData column; with the last-update
        // parameter cleared, the forced build fails and must not record a date.
        TestSupport.variable(p, 2, "Level", 0, 10).QualityVariable = true;
        p.myParameters.setParameterValues("DENSITY_LastUpdate", "");
        p.myDensity_Table_Manager.DoBuildDensityTable(true);
        assertEquals("", p.myParameters.getParameterValues("DENSITY_LastUpdate"), "Level has no column yet");
    }

    @Test
    void learningComesAWeekAfterTheLastAndSkipsAVariableWithoutData() throws Exception {
        edssbc_main p = model();
        // Temp takes the values 1 to 99, while Flow's 300 is above its maximum of 200 on every
        // row.
        history(p, "Temp,Flow", "#,300", 99);
        Calendar weekAgo = Calendar.getInstance();
        // Eight days back puts both variables more than a week past their last learning.
        weekAgo.add(Calendar.DATE, -8);
        for (int i = 0; i < 2; i++) {
            p.myDataRepositry.variables[i].LastLearningTimeStamp = weekAgo.getTime();
            // Presetting StatMaximum to 150 shows which variables the run updated.
            p.myDataRepositry.variables[i].StatMaximum = 150;
        }
        Learning_Manager learning = new Learning_Manager(p);

        // The run as a whole is FAILED because of Flow, yet Temp is still learned, while Flow
        // keeps the preset value.
        assertEquals(definitions.LEARNING_RESULT.FAILED, learning.doRunLearningManager(false), "Flow has no values within its limits");
        assertEquals(90, p.myDataRepositry.variables[1].StatMaximum);
        assertEquals(150, p.myDataRepositry.variables[0].StatMaximum);

        p.myDataRepositry.variables[0].LastLearningTimeStamp = new java.util.Date();
        // With Flow stamped as learned just now, this second run reports that no learning is
        // needed.
        assertEquals(definitions.LEARNING_RESULT.NONEEDED, learning.doRunLearningManager(false));
    }

    @Test
    void learnedStatisticsAreStoredAsTheActiveModelVersion() throws Exception {
        edssbc_main p = model();
        history(p, "Temp,Flow", "#,100", 99);
        // OK_SAVED means the learned statistics were written as a new active model version.
        assertEquals(definitions.LEARNING_RESULT.OK_SAVED, new Learning_Manager(p).doRunLearningManager(false));

        // A second program opened on the same database file stands in for a restart, so the values
        // must come back through the stored XML.
        edssbc_main restarted = TestSupport.program(p.DatabaseNameRSP);
        assertTrue(new LoadModel(restarted).LoadModelFromDatabase());
        assertEquals(10, restarted.myDataRepositry.variables[1].StatMinimum);
        assertEquals(90, restarted.myDataRepositry.variables[1].StatMaximum);
    }
}
