/*
 * Round-trips a model through the database. modelIn builds a program with two variables, a rule
 * and two detectors. Save_Model writes that model as XML into a fresh database, and LoadModel
 * reads it back into a second program opened on the same database. xmlOf turns a program's model
 * into XML with the CreateDate element cut out, so a saved model and a loaded one compare equal as
 * strings even though each was composed at a different time. The other tests check that the
 * version marked Active is loaded rather than the newest one, and that a missing active version or
 * truncated XML makes loading return false.
 */
package datamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSupport;
import core.edssbc_main;

import org.junit.jupiter.api.Test;

class LoadModelTest {

    // a model as the editors make it: variables in slots 0 and 2, a rule, detectors on the variables
    private edssbc_main modelIn(String db) {
        edssbc_main p = TestSupport.program(db);
        Variable t = TestSupport.variable(p, 0, "Temp", 10, 90);
        t.QualityVariable = true;
        t.TopologyType = definitions.TopologyType.RANG;
        t.StatMinimum = 20.5;
        t.StatMaximum = 70.25;
        t.Chart_Color = 255;
        t.ValidationLow = -5;
        TestSupport.variable(p, 2, "Flow", 0, 200).Units = "m3/h";
        Rule r = new Rule();
        r.Id = 0;
        r.Tag = "HighTemp";
        r.Description = "Temp above 80";
        r.Logic = "Temp > 80";
        r.Status = definitions.RuleStatus.ACTIVE;
        p.myDataRepositry.Rules[0] = r;
        // The rule is placed both in the Rules array and, by tag, in RulesMap at the same index 0.
        // After loading, getRuleIndex("HighTemp") is expected to give that same 0.
        p.myDataRepositry.RulesMap.put(r.Tag, 0);
        Detector d = TestSupport.detector(p, "VAR_OUT_OF_USER_LIMITS", "Flow", "S");
        d.DelayBeforeTrigger = 15;
        d.BaseSeverity = definitions.SeverityLevel.HIGH;
        d.BlockOffRule = "HighTemp";
        d.P1 = 0.5f;
        // The second detector uses "*" as its key and is switched off, so the round trip also has
        // to carry Active = false.
        TestSupport.detector(p, "RULE_VIOLATION", "*", "HighTemp").Active = false;
        return p;
    }

    private String xmlOf(edssbc_main p) throws Exception {
        Save_Model s = new Save_Model(p);
        assertTrue(s.ComposeModelXML());
        // CreateDocument is called by name only after ComposeModelXML has returned true, and
        // XMLStr is read only after both calls.
        TestSupport.call(s, "CreateDocument");
        // The regex removes each CreateDate element along with its text, so
        // "<CreateDate>x</CreateDate>" becomes an empty string.
        return ((String) TestSupport.field(s, "XMLStr")).replaceAll("<CreateDate>[^<]*</CreateDate>", "");
    }

    @Test
    void savedModelComesBackFieldForField() throws Exception {
        String db = TestSupport.newDatabase();
        edssbc_main saved = modelIn(db);
        assertTrue(new Save_Model(saved).SaveModelToDB("first"));

        // This is a new program on the same database file, so anything it holds after
        // LoadModelFromDatabase came from the stored XML.
        edssbc_main loaded = TestSupport.program(db);
        assertTrue(new LoadModel(loaded).LoadModelFromDatabase());

        datareporsitory r = loaded.myDataRepositry;
        // The whole model is compared as XML first. The assertions below then spot-check fields
        // that the XML alone would not show were rebuilt, such as the null slot 1, the counts and
        // the rule index.
        assertEquals(xmlOf(saved), xmlOf(loaded));
        assertNull(r.variables[1], "empty slots stay empty");
        assertEquals(2, r.VarCount);
        assertTrue(r.ValidModelisRunning);
        assertEquals(definitions.TopologyType.RANG, r.variables[0].TopologyType);
        assertEquals(-5, r.variables[0].ValidationLow);
        assertEquals(false, r.variables[0].ValidationWithWarning);
        assertEquals(0, r.getRuleIndex("HighTemp"));
        assertEquals("Temp > 80", r.Rules[0].Logic);
        assertEquals(definitions.SeverityLevel.HIGH, r.Detectors[0].BaseSeverity);
        assertEquals(false, r.Detectors[1].Active);
        // Detectors[0] was keyed on "Flow", which sits in slot 2, so the lookup by name has to
        // give 2.
        assertEquals(2, r.GetVariableIindex(r.Detectors[0].DetectorKey), "detectors find their variable by name");

        saved.SaveModelIsNeeded = true;
        // A database path that cannot be opened makes the save fail. The flag that was set just
        // before must still be true afterwards.
        saved.DatabaseNameRSP = "/nonexistent/EDS_SBC.db";
        assertFalse(new Save_Model(saved).SaveModelToDB("database unreachable"));
        assertTrue(saved.SaveModelIsNeeded);
    }

    @Test
    void theActiveVersionIsLoadedNotTheNewest() throws Exception {
        String db = TestSupport.newDatabase();
        edssbc_main p = modelIn(db);
        assertTrue(new Save_Model(p).SaveModelToDB("with Flow"));
        p.myDataRepositry.variables[2].Name = "Level";
        assertTrue(new Save_Model(p).SaveModelToDB("with Level"));
        // The comparison sets Active true only on the row described as 'with Flow' and false on
        // the newer 'with Level' row.
        TestSupport.exec(p, "update ModelVersions set Active = (Description = 'with Flow')");

        edssbc_main loaded = TestSupport.program(db);
        assertTrue(new LoadModel(loaded).LoadModelFromDatabase());
        // Slot 2 holds "Flow", not "Level", which shows the older active version was loaded.
        assertEquals("Flow", loaded.myDataRepositry.variables[2].Name);
    }

    @Test
    void noActiveVersionOrUnreadableXmlGivesFalse() throws Exception {
        String db = TestSupport.newDatabase();
        edssbc_main p = TestSupport.program(db);
        // A new database has no ModelVersions row, so there is no active version to load.
        assertFalse(new LoadModel(p).LoadModelFromDatabase());
        // This row is active, but its XML stops right after the opening Variables tag.
        TestSupport.exec(p, "insert into ModelVersions(TimeStamp,ModelXML,Description,Active) values('2026-01-01 00:00:00','<MDDetectorModel><Variables>','broken',1)");
        assertFalse(new LoadModel(p).LoadModelFromDatabase());
        // After the failed load the model is not marked as running.
        assertFalse(p.myDataRepositry.ValidModelisRunning);
    }
}
