/*
 * Tests how a model is built: the restructured ModelData table and the processing of its records,
 * loading a CSV template, and the Swing editors for variables, rules and detectors. Forms are
 * created with Engine_RunMode false. They are driven by finding buttons by their label, by
 * reflective calls of private methods, and by synthetic mouse clicks on lists. Modal dialogs go
 * through TestSupport.answerDialogs; its seen list holds the messages the tests compare.
 * Assertions read the repository arrays, name lookups and SQL rows.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSupport;
import core.edssbc_main;

import datamanagement.Detector;
import datamanagement.datareporsitory;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class ModelBuildingTest {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    void restructuredDataTableHasRecordsProcessedInTurn() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Temp", 10, 90);
        TestSupport.variable(p, 1, "Flow", 0, 200);
        // BuildModelDataTable has to succeed, since the records below insert into its Temp and
        // Flow columns.
        assertTrue(p.myDataRepositry.BuildModelDataTable());
        TestSupport.engine(p);
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values('2026-12-10 10:00:00',-1,0,20,100)");
        TestSupport.exec(p, "insert into ModelData(TimeStamp,Status,Flages,Temp,Flow) values('2026-12-10 10:01:00',-1,0,21,110)");
        // The file is deleted first, so its presence after the pass proves that this pass wrote
        // it.
        File xml = new File("/home/eds_sbc/Events_XML/E--1-0.xml");
        xml.delete();

        // The first pass takes the earlier record and moves LastRecordTimestamp to it.
        assertTrue(TestSupport.pass(p));
        assertTrue(xml.exists(), "the record's XML document, with no event open");
        assertEquals("2026-12-10 10:00:00", sdf.format(p.myDataRepositry.LastRecordTimestamp));
        assertTrue(TestSupport.pass(p));
        assertEquals("2026-12-10 10:01:00", sdf.format(p.myDataRepositry.LastRecordTimestamp));
        // The second record's Flow of 110 is now the variable's current value.
        assertEquals(110, p.myDataRepositry.variables[1].CurrentValue);
        // With no Status -1 record left, the pass reports that it did nothing.
        assertFalse(TestSupport.pass(p));
        // Both records end with Status 0, in Id order 1 and 2.
        assertEquals("[1,0, 2,0]", TestSupport.rows(p, "select Id, Status from ModelData order by Id").toString());
    }

    @Test
    void templateOfTwoRowsGivesTwoVariablesAndNoEmptySlots() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        // Old sits in slot 5, so the test can check that the template replaces the whole variable
        // list.
        TestSupport.variable(p, 5, "Old", 0, 1);
        File template = File.createTempFile("template", ".csv");
        // The template's index column is 1-based, and Flow's ValidLow is -10.
        String rows = "index,Name,UserMin,UserMax,ValidLow,ValidHigh,Quality,Operational,VarFormat,Units,TopologyType,Target,GoodLow,GoodHigh,SignificantChange,SemanticName\n"
                + "1,Temp,10,90,0,100,1,0,0.0,C,RANG,50,40,60,1,*\n"
                + "2,Flow,0,200,-10,250,0,1,0.0,m3/h,UNDEF,0,0,0,5,*\n";
        // The first load has three rows, Level included.
        Files.writeString(template.toPath(), rows + "3,Level,0,10,0,10,0,0,0.0,m,UNDEF,0,0,0,1,*\n");
        frmTemplate form = new frmTemplate(p);
        Method load = frmTemplate.class.getDeclaredMethod("loadTemplate2Memory", String.class);
        load.setAccessible(true);
        load.invoke(form, template.getPath());
        // The second load has only two rows; it has to replace the first one, not add to it.
        Files.writeString(template.toPath(), rows);
        load.invoke(form, template.getPath());
        TestSupport.call(form, "copyTemplateToRepository");

        datareporsitory r = p.myDataRepositry;
        assertEquals("Temp", r.variables[0].Name);
        assertEquals(-10, r.variables[1].ValidationLow);
        // Index 1 maps to slot 0, only the two template rows remain, and Old is gone.
        assertEquals(2, Arrays.stream(r.variables).filter(Objects::nonNull).count());
        assertEquals(1, r.GetVariableIindex("Flow"));
        assertEquals(-1, r.GetVariableIindex("Old"));

        // The folder is emptied so that the list holds only bad.csv, at index 0.
        new File("/home/eds_sbc/templates/").mkdirs();
        for (File old : new File("/home/eds_sbc/templates/").listFiles()) {
            old.delete();
        }
        // "zero" is not a number, so this file must be rejected as a template.
        Files.writeString(new File("/home/eds_sbc/templates/bad.csv").toPath(), rows.replace("2,Flow,0,200", "2,Flow,zero,200"));
        p.Engine_RunMode = false;
        form = new frmTemplate(p);
        TestSupport.find(form.getContentPane(), JList.class, null).setSelectedIndex(0);
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Load model template").doClick();
            assertEquals("[Template is not valie]", d.seen.toString());
        }
        // Flow keeps the slot the earlier good template gave it.
        assertEquals(1, r.GetVariableIindex("Flow"), "the model stays as it was");
    }

    @Test
    void variableAddedInTheEditorIsFoundByItsDetector() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        Edit_Model_Var form = new Edit_Model_Var(p);
        // "Flow" answers the name prompt for the new variable.
        try (TestSupport.Dialogs d = TestSupport.answerDialogs("Flow", null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Add new empty variable").doClick();
        }
        int slot = p.myDataRepositry.GetVariableIindex("Flow");
        // The first free slot, 0, receives the new variable.
        assertEquals(0, slot);
        p.myDataRepositry.variables[slot].UserMaximum = 200;
        p.myDataRepositry.variables[slot].CurrentValue = 250;
        p.myDataRepositry.LastRecordTimestamp = sdf.parse("2026-12-10 10:00:00");
        Detector d = TestSupport.detector(p, "VAR_OUT_OF_USER_LIMITS", "Flow", "S");
        // Evaluate is called directly on detector 0, with CurrentValue 250 above UserMaximum 200,
        // and without an engine pass.
        new Detectors.Detector_User_Limits(p, 0).Evaluate();
        assertEquals(1, d.Status, "the detector found Flow above its user maximum");
    }

    @Test
    void deletingAVariableNeedsTheUsersYesAndShowsTheOneThatMovedIntoItsSlot() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        TestSupport.variable(p, 0, "Temp", 10, 90);
        TestSupport.variable(p, 1, "Flow", 0, 200).VarIndex = 1;
        Edit_Model_Var form = new Edit_Model_Var(p);
        JButton delete = TestSupport.find(form.getContentPane(), JButton.class, "Delete current");
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            // Here the confirmation dialog is closed instead of answered.
            d.closeThem = true;
            delete.doClick();
        }
        assertEquals("Temp", p.myDataRepositry.variables[0].Name, "closing the question is no yes");

        // This time the dialog is answered, and the delete goes through.
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            delete.doClick();
        }
        // Flow has moved into slot 0, with VarIndex 0, and the form shows Flow's user maximum of
        // 200.0.
        assertEquals("Flow", p.myDataRepositry.variables[0].Name);
        assertEquals(0, p.myDataRepositry.variables[0].VarIndex);
        assertEquals("200.0", ((javax.swing.JTextField) TestSupport.field(form, "txtUserMaximum")).getText());
    }

    @Test
    void ruleEditorDeletesTheClickedRule() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        datareporsitory r = p.myDataRepositry;
        // An untagged rule fills slot 0, so HighTemp and LowTemp sit in slots 1 and 2.
        r.Rules[0] = new datamanagement.Rule();
        for (int i = 1; i <= 2; i++) {
            r.Rules[i] = new datamanagement.Rule();
            r.Rules[i].Tag = i == 1 ? "HighTemp" : "LowTemp";
            r.Rules[i].Logic = "Temp > 0";
            r.RulesMap.put(r.Rules[i].Tag, i);
        }
        Edit_Model_Rules form = new Edit_Model_Rules(p);
        JList<?> list = (JList<?>) TestSupport.field(form, "listOfRules");
        list.setSelectedValue("HighTemp", false);
        // A synthetic single click lets the list's mouse handling pick up the selection, as a real
        // click would.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Delete").doClick();
        }
        // getRuleIndex returns -1 for a tag that is not present.
        assertEquals(-1, r.getRuleIndex("HighTemp"));
        // LowTemp is still found, and the slot its lookup gives really holds it.
        assertEquals("LowTemp", r.Rules[r.getRuleIndex("LowTemp")].Tag);
    }

    @Test
    void newRuleStandsInOneSlotWithItsIdAndMapEntry() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        Edit_Model_Rules form = new Edit_Model_Rules(p);
        // "HighTemp" answers the name prompt, and both clicks share the same dialog handling.
        try (TestSupport.Dialogs d = TestSupport.answerDialogs("HighTemp", null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Add Rule").doClick();
            TestSupport.find(form.getContentPane(), JButton.class, "Update rule in memory").doClick();
        }
        datareporsitory r = p.myDataRepositry;
        // Adding the rule and then updating it has to leave exactly one rule tagged HighTemp.
        assertEquals(1, Arrays.stream(r.Rules).filter(x -> x != null && "HighTemp".equals(x.Tag)).count());
        int index = r.getRuleIndex("HighTemp");
        assertEquals(0, index);
        // The rule's Id is expected to equal its slot.
        assertEquals(index, r.Rules[index].Id);
    }

    @Test
    void addMakesTheFirstDetectorAndAutoGenerateAddsNothingTheSecondTime() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        TestSupport.variable(p, 0, "Temp", 10, 90);
        Edit_Model_Detectors form = new Edit_Model_Detectors(p);
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            // addNewDetector returns true when it has added a detector.
            assertTrue((Boolean) TestSupport.call(new frmAddNewDetector(p, form), "addNewDetector"));
        }
        assertNotNull(p.myDataRepositry.Detectors[0]);
        // Exactly one detector exists, in slot 0.
        assertNull(p.myDataRepositry.Detectors[1]);

        JButton auto = TestSupport.find(form.getContentPane(), JButton.class, "Auto generate detectors");
        auto.doClick();
        long first = Arrays.stream(p.myDataRepositry.Detectors).filter(Objects::nonNull).count();
        // A second auto generation must add nothing; the first is expected to have made more than
        // two detectors.
        auto.doClick();
        assertEquals(first, Arrays.stream(p.myDataRepositry.Detectors).filter(Objects::nonNull).count());
        assertTrue(first > 2);
    }

    @Test
    void autoGenerateLeavesAFullDetectorListAsItIs() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        Detector last = null;
        // Detectors are added until the last slot is filled; last holds the one placed there.
        while (p.myDataRepositry.Detectors[p.myDataRepositry.Detectors.length - 1] == null) {
            last = TestSupport.detector(p, "VAR_FIXED", "Other", "S");
        }
        TestSupport.variable(p, 0, "Temp", 10, 90);
        Edit_Model_Detectors form = new Edit_Model_Detectors(p);
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Auto generate detectors").doClick();
        }
        // Auto generation must leave the detector in the last slot untouched.
        assertEquals(last, p.myDataRepositry.Detectors[p.myDataRepositry.Detectors.length - 1]);
    }

    @Test
    void autoGeneratedDetectorIsSavedWithItsNewDelay() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        p.Engine_RunMode = false;
        TestSupport.variable(p, 0, "Temp", 10, 90);
        Edit_Model_Detectors form = new Edit_Model_Detectors(p);
        TestSupport.find(form.getContentPane(), JButton.class, "Auto generate detectors").doClick();
        JList<?> list = TestSupport.find(form.getContentPane(), JList.class, null);
        // A list entry reads index | type | key | tag, so this selects the generated VAR_ROC
        // detector in slot 2.
        list.setSelectedValue("2 | VAR_ROC | Temp | SP", false);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        ((JSpinner) TestSupport.field(form, "DelayTriggertime")).setValue(2);
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            TestSupport.find(form.getContentPane(), JButton.class, "Save").doClick();
            assertEquals("[Memory was updated]", d.seen.toString());
        }
        // The saved detector keeps its SP tag and has the new delay.
        assertEquals(2, p.myDataRepositry.Detectors[2].DelayBeforeTrigger);
        assertEquals("SP", p.myDataRepositry.Detectors[2].DetectorTag);
    }
}
