/*
 * Runs the real startup routine on a fresh database and checks the parameters, data source,
 * repository flags and main window it leaves behind. It then reuses that program to check two menu
 * features. The log display is fed a file of 5010 lines and must warn about its size exactly once.
 * The hardware helper, built by reflection, is run under a German locale and must set the minutes
 * counter.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void initOnShippedDatabaseLoadsParametersRepositoryAndWindow() throws Exception {
        // The old start message is deleted first, so the later read can only see this run's file.
        new File("/home/eds_sbc/temp/MSG_0.xml").delete();
        edssbc_main p = TestSupport.start(TestSupport.newDatabase());

        assertEquals("15", p.myParameters.getParameterValues("Wait_Between_Raw_Data_Process"));
        assertEquals(2, p.RUNTIME_DataSource);
        assertFalse(p.myDataRepositry.DataStructureIsNotValid);
        assertFalse(p.myDataRepositry.ValidModelisRunning, "no model saved yet");
        assertTrue(p.Engine_RunMode, "init finished");
        assertTrue(p.myMicroEDSMenu.isShowing());
        // the folders exist before the first write: the start message is in temp/
        assertTrue(Files.readString(new File("/home/eds_sbc/temp/MSG_0.xml").toPath()).contains("Unit started RUN session: TestMicroEDS"));
        assertTrue(new File("/home/eds_sbc/www").isDirectory());

        File log = File.createTempFile("Log", ".txt");
        Files.writeString(log.toPath(), "[INFO:LOW] line\n".repeat(5010));
        p.myLogger.FileName = log.getPath();
        new utils.DisplayLogFile(p).displayLogFile();
        String messages = ((javax.swing.text.JTextComponent) TestSupport.field(p.myMicroEDSMenu, "MainMessage")).getText();
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of warnings.
        assertEquals(1, messages.split("Log file is too big", -1).length - 1, "one warning for a long log");

        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a decimal comma where the program runs
        try {
            java.lang.reflect.Constructor<?> helper = Class.forName("GUI.Helper").getDeclaredConstructor(edssbc_main.class);
            helper.setAccessible(true);
            // Starting the counter at 1 shows whether the helper's run set it to 60.
            p.myMicroEDSMenu.MinutesCounter = 1;
            ((Runnable) helper.newInstance(p)).run();
            assertEquals(60, p.myMicroEDSMenu.MinutesCounter, "the hardware figures were shown");
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }
}
