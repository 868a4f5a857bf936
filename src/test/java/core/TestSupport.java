/*
 * Sets up the program under test without its normal launcher and gives tests small helpers to
 * reach into it. newDatabase loads the shipped SQL script into a fresh SQLite file. program builds
 * the logger, folders, database manager, parameters and repository on that file, and engine adds
 * the processing parts that pass then drives over one record. The remaining helpers run SQL, read
 * rows back as comma-joined strings, call private methods and fields by reflection, and search
 * Swing component trees by tooltip. Dialogs runs a background thread that answers modal dialogs.
 */
package core;

import Detectors.Detectors_Statistics;

import IO.MQ_Manager;

import datamanagement.DBManager;
import datamanagement.Operational_Change_Manager;
import datamanagement.RulesEvaluation;
import datamanagement.TopologyManager;
import datamanagement.Variable;
import datamanagement.datareporsitory;
import datamanagement.parameters;

import Density.Density_Table_Manager;

import events.Event_Manager;
import events.Events_Web_Page_Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import modbus.File_Records_Reader;

import utils.Check_Directories;
import utils.Detectors_Documentor;
import utils.Record_Detectors_Status;
import utils.XML_Message_Builder;

// Builds the program on a database made from the shipped SQL, as core.edssbc_main joins it
public class TestSupport {

    public static String newDatabase() throws Exception {
        // Takes a unique name and deletes the empty file, so SQLite creates the database itself;
        // the file goes when the JVM exits.
        File file = File.createTempFile("EDS_SBC", ".db");
        file.delete();
        file.deleteOnExit();
        String sql = new String(TestSupport.class.getResourceAsStream("/EDS_SBC.sql").readAllBytes());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement s = c.createStatement()) {
            // Statements split at a semicolon followed by optional whitespace and a newline, so a
            // semicolon inside a line does not split. Blank pieces, such as the tail after the
            // last statement, are skipped.
            for (String part : sql.split(";\\s*\n")) {
                if (!part.isBlank()) {
                    s.executeUpdate(part);
                }
            }
        }
        return file.getPath();
    }

    // initProcedure itself: main window, parameters, repository, model, engine parts, TCP server
    public static edssbc_main start(String db) throws Exception {
        new File("/home/eds_sbc/logfiles").mkdirs();
        edssbc_main p = new edssbc_main();
        p.DatabaseNameRSP = db;
        // initProcedure is reached by reflection with access checks off, after the database name
        // it uses is set.
        Method init = edssbc_main.class.getDeclaredMethod("initProcedure");
        init.setAccessible(true);
        init.invoke(p);
        return p;
    }

    // the first parts of initProcedure, without the main window: logger, folders, database, parameters, repository
    public static edssbc_main program(String db) {
        new File("/home/eds_sbc/logfiles").mkdirs();
        edssbc_main p = new edssbc_main();
        p.OperationSystemCode = 2;
        p.DatabaseNameRSP = db;
        // Built in startup order; parameters and repository are created after the database
        // manager.
        p.myLogger = new LogManager(p);
        new Check_Directories(p);
        p.dbManager = new DBManager(p);
        p.myParameters = new parameters(p);
        p.myDataRepositry = new datareporsitory(p);
        return p;
    }

    // the engine parts initProcedure builds once the model is in place
    public static void engine(edssbc_main p) {
        p.eventManager = new Event_Manager(p);
        p.RulesEvaluator = new RulesEvaluation(p);
        p.file_reader = new File_Records_Reader(p);
        p.myXML_Message_Builder = new XML_Message_Builder(p);
        p.myMQ_Manager = new MQ_Manager(p);
        p.myOperational_Change_Manager = new Operational_Change_Manager(p);
        p.rds = new Record_Detectors_Status(p);
        p.myDensity_Table_Manager = new Density_Table_Manager(p);
        p.myDensity_Table_Manager.Build_Density_Sync();
        p.eWPM = new Events_Web_Page_Manager(p);
        p.myDetectorsDocumentor = new Detectors_Documentor(p);
        p.topologyManager = new TopologyManager(p);
    }

    // one pass of RunEndLessLoop over the oldest unprocessed record; true when there was one
    public static boolean pass(edssbc_main p) {
        datareporsitory r = p.myDataRepositry;
        // Fetches the next unprocessed record. The steps below run only when it is new, in
        // main-loop order: history, rules from that timestamp, topology, detectors, status record,
        // statistics, then marking the record processed.
        r.getRecordForProcess();
        boolean isNew = r.LastRecordIsNew;
        if (isNew) {
            r.getLastDayData();
            p.RulesEvaluator.setStartDate(r.LastRecordTimestamp);
            p.RulesEvaluator.RunEvaluationAll(r.LastRecordTimestamp, 1);
            p.topologyManager.CalcTopologyofLastRecord();
            p.eventManager.runDetectors();
            p.rds.Record_status();
            new Detectors_Statistics(p).processDetectorStatistics();
            r.UpdateProcessedId();
            // The HTML page is written only when the repository asked for it, and the flag is
            // cleared so the next pass does not repeat it; XML is regenerated on every processed
            // record.
            if (r.Record_HTML_Page) {
                p.myDetectorsDocumentor.GenerateHTML();
                r.Record_HTML_Page = false;
            }
            p.myDetectorsDocumentor.GenerateXML();
        }
        // The flag is cleared and the event pages are rebuilt even when no record was new; a pass
        // with no new record returns false.
        r.LastRecordIsNew = false;
        p.eWPM.Create_Events_Pages(true);
        return isNew;
    }

    // a variable as Model > Vars makes it (Add, then Update), in the given slot
    public static Variable variable(edssbc_main p, int slot, String name, double userMin, double userMax) {
        Variable v = new Variable();
        v.VarIndex = slot;
        v.Name = name;
        v.Enabled = true;
        v.QualityVariable = false;
        v.OperationalVariable = false;
        v.TopologyType = datamanagement.definitions.TopologyType.MIN;
        v.UserMinimum = userMin;
        v.UserMaximum = userMax;
        // Validation limits sit 10 outside the user range, so 0..90 gives -10..100.
        v.ValidationLow = userMin - 10;
        v.ValidationHigh = userMax + 10;
        p.myDataRepositry.variables[slot] = v;
        // The map is rebuilt after the slot is stored, so lookups by name find the new variable.
        p.myDataRepositry.UpdateVariablesMap();
        return v;
    }

    // an active detector in the next free slot, as Model > Detectors adds it
    public static datamanagement.Detector detector(edssbc_main p, String type, String key, String tag) {
        datamanagement.Detector d = new datamanagement.Detector();
        d.Active = true;
        d.DetectorType = type;
        d.DetectorKey = key;
        d.DetectorTag = tag;
        // Medium is the base severity here; tests change it on the returned object when they need
        // another.
        d.BaseSeverity = datamanagement.definitions.SeverityLevel.MEDIUM;
        p.myDataRepositry.AddDetector(d);
        return d;
    }

    public static void exec(edssbc_main p, String sql) {
        // A false from ExeCmd becomes an exception, so a bad statement fails the test at once.
        if (!p.dbManager.ExeCmd(sql)) {
            throw new IllegalStateException("SQL failed: " + sql);
        }
    }

    public static List<String> rows(edssbc_main p, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        ResultSet rs = p.dbManager.GetResultSet(sql);
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            // Columns are joined by commas without spaces, and SQL NULL becomes the text null, so
            // a row reads like 7.1,20.0,0. List.toString then separates rows with a comma and a
            // space.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? "," : "").append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        rs.close();
        return rows;
    }

    public static Object call(Object target, String method) throws Exception {
        // Only parameterless methods declared on the object's own class are found; inherited ones
        // are not.
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    public static Object field(Object target, String name) throws Exception {
        // As with call, only fields declared on the object's own class are found.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static <T extends Component> T find(Container c, Class<T> type, String tooltip) {
        // Depth-first search that returns the first match. With a tooltip filter the match's
        // tooltip must contain the text, a missing tooltip compares as the text null, and the
        // match must be a JComponent for the cast.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (tooltip == null || String.valueOf(((javax.swing.JComponent) child).getToolTipText()).contains(tooltip))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, tooltip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // answers the modal dialogs a handler opens, as a user would: the first option, the given text, the given folder;
    // or, with closeThem set, closes them with the window's close button
    public static class Dialogs implements AutoCloseable {
        /**
         * Messages of the option panes seen, in order. The list is synchronized because the event
         * thread adds while the test thread reads.
         */
        public final List<String> seen = java.util.Collections.synchronizedList(new ArrayList<>());
        public volatile boolean closeThem;
        /**
         * Panes already seen, held weakly so closed dialogs can be collected; a pane is answered
         * only from its second sighting.
         */
        final java.util.Set<JOptionPane> shown = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
        final Thread t;

        Dialogs(String input, File folder) {
            // Every 50 ms a pass runs on the event dispatch thread, and an interrupt ends the loop
            // through the caught exception. It is a daemon, so an unclosed answerer does not keep
            // the JVM alive.
            t = new Thread(() -> {
                try {
                    while (true) {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(() -> answer(input, folder));
                    }
                } catch (Exception e) {
                    // stopped
                }
            }, "dialog answerer");
            t.setDaemon(true);
            t.start();
        }

        private void answer(String input, File folder) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser chooser = find((JDialog) w, JFileChooser.class, null);
                    JOptionPane pane = find((JDialog) w, JOptionPane.class, null);
                    if (chooser != null) {
                        // A file chooser gets the given folder and is approved at once.
                        chooser.setSelectedFile(folder);
                        chooser.approveSelection();
                    } else if (pane != null && shown.add(pane)) {
                        // first sight: the pane resets its value once it is shown, so it is answered on a later pass
                        seen.add(String.valueOf(pane.getMessage()));
                    } else if (pane != null) {
                        if (closeThem) {
                            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
                            continue;
                        }
                        if (pane.getWantsInput()) {
                            pane.setInputValue(input);
                        }
                        // still showing: answer again, from a fresh value so that the change closes it
                        pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.YES_OPTION));
                    }
                }
            }
        }

        @Override
        public void close() {
            // The interrupt stops the loop at its next sleep or wait; a pass already running may
            // still finish.
            t.interrupt();
        }
    }

    public static Dialogs answerDialogs(String input, File folder) {
        return new Dialogs(input, folder);
    }
}
