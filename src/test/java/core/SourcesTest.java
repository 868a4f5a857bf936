/*
 * Feeds records to the program through each of its input paths and checks what lands in ModelData
 * or the parameters. The paths are TCP lines, CSV files in a scanned folder, the CSV import form,
 * raw files in the reader folder, a simulated Modbus device and a message queue. Most tests use
 * modelWithData(), which defines Temp and Flow, builds ModelData and creates the engine parts, so
 * TestSupport.pass can process a record. Background sources are polled with waitFor, which gives
 * up silently after about thirty seconds, so a slow source shows as a failed assertion rather than
 * a timeout error.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.ModBus_Comm_Manager;

import IO.MQ_Manager;
import IO.TCPServer;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import modbus_device.Modbus_Device;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

class SourcesTest {

    private edssbc_main modelWithData() throws Exception {
        edssbc_main p = TestSupport.program(TestSupport.newDatabase());
        TestSupport.variable(p, 0, "Temp", 0, 90);
        TestSupport.variable(p, 1, "Flow", 0, 200);
        p.myDataRepositry.BuildModelDataTable();
        TestSupport.engine(p);
        return p;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 100 ms apart, about 30 seconds in all. It returns without error
        // once the limit is reached, leaving the caller's assertions to fail.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
    }

    private static void send(String line) throws Exception {
        // Retries because the server may not be listening yet. A refusal at i = 51 is rethrown, so
        // there are 52 attempts, about five seconds in all.
        for (int i = 0; ; i++) {
            // Autoflush on println sends the line before the socket closes at the end of the try.
            try (Socket s = new Socket("127.0.0.1", 60852); PrintWriter w = new PrintWriter(s.getOutputStream(), true)) {
                w.println(line);
                return;
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    void tcpLineBecomesAProcessedRecordAndTheSameTimestampUpdatesEachColumn() throws Exception {
        edssbc_main p = modelWithData();
        // The test relies on the new server accepting on port 60852, the port send() connects to.
        p.myTCPServer = new TCPServer(p);

        // The line is a timestamp followed by Temp and Flow in slot order.
        send("2026-12-10 10:00:00,7.1,20");
        // The condition calls the private reader on every poll, so records are pulled from the
        // server until one ModelData row exists.
        waitFor(() -> TestSupport.call(p, "doReadRecordsFromTCPServer") == null && TestSupport.rows(p, "select * from ModelData").size() == 1);
        assertTrue(TestSupport.pass(p));
        assertEquals("[7.1,20.0,0]", TestSupport.rows(p, "select Temp, Flow, Status from ModelData").toString());

        send("2026-12-10 10:00:00,8.5,30");
        waitFor(() -> TestSupport.call(p, "doReadRecordsFromTCPServer") == null && TestSupport.rows(p, "select * from ModelData where Flow = 30").size() == 1);
        // The repeated timestamp updates the one row in place, so the select still returns a
        // single row with the new values and a Status of -1.
        assertEquals("[8.5,30.0,-1]", TestSupport.rows(p, "select Temp, Flow, Status from ModelData").toString());

        // a second peer connects while the server still reads the first one's line
        try (Socket first = new Socket("127.0.0.1", 60852); Socket second = new Socket("127.0.0.1", 60852)) {
            // The second peer writes first and the first peer 200 ms later. Both rows must still
            // be stored, and ordering by time puts the first peer's 10:01 row before the second's
            // 10:02.
            new PrintWriter(second.getOutputStream(), true).println("2026-12-10 10:02:00,2,2");
            Thread.sleep(200);
            new PrintWriter(first.getOutputStream(), true).println("2026-12-10 10:01:00,1,1");
        }
        waitFor(() -> TestSupport.call(p, "doReadRecordsFromTCPServer") == null && TestSupport.rows(p, "select * from ModelData").size() == 3);
        assertEquals("[1.0, 2.0]", TestSupport.rows(p, "select Temp from ModelData where TimeStamp > '2026-12-10 10:00:00' order by TimeStamp").toString());
    }

    private static File fileIn(String folder, String name, String text) throws Exception {
        // Creates the folder if needed and empties it before writing, so each scan sees only this
        // test's file.
        File dir = new File(folder);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File file = new File(dir, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    void csvFolderFileIsStoredWholeOrKeptForTheNextScan() throws Exception {
        edssbc_main p = modelWithData();
        String header = "id,timestamp,Temp,Flow\n1,2026-12-10 10:00:00,7.1,20\n";
        // The second data row has n/a for Temp. The test expects this to reject the whole file:
        // nothing is stored, and the file stays for the next scan.
        File csv = fileIn("/home/eds_sbc/csv_input_runtime/", "records.csv", header + "2,2026-12-10 10:01:00,n/a,21\n");
        TestSupport.call(p, "doReadRecordsFromCSVFiles");
        assertTrue(csv.exists());
        assertEquals("[]", TestSupport.rows(p, "select TimeStamp from ModelData").toString());

        // Rewriting the file with valid values lets the next scan store both rows and delete it.
        Files.writeString(csv.toPath(), header + "2,2026-12-10 10:01:00,7.4,21\n");
        TestSupport.call(p, "doReadRecordsFromCSVFiles");
        assertFalse(csv.exists());
        assertEquals("[7.1, 7.4]", TestSupport.rows(p, "select Temp from ModelData order by TimeStamp").toString());
    }

    @Test
    void csvSourceFormKeepsOldFilesWhenDeleteIsUnchecked() throws Exception {
        edssbc_main p = modelWithData();
        p.Engine_RunMode = false;
        // Delete After is preset to 5 and the box is cleared, so starting the source must
        // overwrite it with 0.
        p.myParameters.setParameterValues("CSV_INPUT_Delete_After", "5");
        GUI.CSVNonPivotParameters form = new GUI.CSVNonPivotParameters(p);
        ((javax.swing.JCheckBox) TestSupport.field(form, "cbDeleteOldFiles")).setSelected(false);
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            ((JButton) TestSupport.field(form, "btnStartServer")).doClick();
        }
        assertEquals("1", p.myParameters.getParameterValues("CSV_INPUT_State"));
        assertEquals("0", p.myParameters.getParameterValues("CSV_INPUT_Delete_After"));
    }

    @Test
    void importFormStoresAllRowsOrNoneAndSaysWhich() throws Exception {
        edssbc_main p = modelWithData();
        String header = "id,timestamp,Temp,Flow\n1,2026-12-10 10:00:00,7.1,20\n";
        // The second data row has five fields against a four-column header, which must fail the
        // whole import.
        File csv = fileIn("/home/eds_sbc/csv_input/", "import.csv", header + "2,2026-12-10 10:01:00,7.4,21,5\n");
        p.Engine_RunMode = false;
        GUI.frmCSVInput form = new GUI.frmCSVInput(p);
        javax.swing.JList<?> list = TestSupport.find(form.getContentPane(), javax.swing.JList.class, null);
        // The folder holds only import.csv after fileIn, so the first list entry is that file.
        list.setSelectedIndex(0);
        JButton start = TestSupport.find(form.getContentPane(), JButton.class, "import");
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            start.doClick();
            // The answerer records each option pane's message, so the captured list holds exactly
            // the one failure message.
            assertEquals("[Import process failed.]", d.seen.toString());
        }
        assertEquals("[]", TestSupport.rows(p, "select TimeStamp from ModelData").toString());

        Files.writeString(csv.toPath(), header + "2,2026-12-10 10:01:00,7.4,21\n");
        try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
            start.doClick();
            assertTrue(d.seen.contains("Import process ended OK."), d.seen.toString());
        }
        assertEquals("[7.1, 7.4]", TestSupport.rows(p, "select Temp from ModelData order by TimeStamp").toString());
    }

    @Test
    void rawFileInPiReaderBecomesARecordAndIsRemoved() throws Exception {
        edssbc_main p = modelWithData();
        File folder = new File("/home/eds_sbc/pi_reader/");
        // The folder is listed directly, so it must already exist; leftover files are removed
        // first.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        File raw = new File(folder, "record_001.csv");
        Files.writeString(raw.toPath(), "TimeStamp,Temp,Flow\n2026-12-10 11:00:00,7.5,21\n");

        p.RUNTIME_DataSource = 3;
        // One reader run moves the file's record into ModelData and removes the file.
        p.file_reader.run_files_reader_to_modelData();

        assertFalse(raw.exists());
        assertEquals("[2026-12-10 11:00:00,7.5,21.0]", TestSupport.rows(p, "select TimeStamp, Temp, Flow from ModelData").toString());
        assertTrue(TestSupport.pass(p));

        // A second file with an extra Spare column and the next minute's record. After processing,
        // Temp's previous value must be the first record's 7.5 and its current value 8.
        Files.writeString(raw.toPath(), "TimeStamp,Temp,Flow,Spare\n2026-12-10 11:01:00,8,21,0\n");
        p.file_reader.run_files_reader_to_modelData();
        assertTrue(TestSupport.pass(p));
        assertEquals(7.5, p.myDataRepositry.variables[0].PrivValue, "the previous record's value, as the detectors compare it");
        assertEquals(8, p.myDataRepositry.variables[0].CurrentValue);
    }

    @Test
    void modbusFormStartSelectsTheDeviceAndTheReaderSetsTheVariables() throws Exception {
        // The simulated device serves 7.1 and 20 on port 502 and is closed in the finally block.
        Modbus_Device device = new Modbus_Device(502, new float[] {7.1f, 20f});
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a decimal comma where the program runs
        try {
            edssbc_main p = modelWithData();
            p.Engine_RunMode = false;
            ModBus_Comm_Manager form = new ModBus_Comm_Manager(p);
            DefaultTableModel model = (DefaultTableModel) TestSupport.field(form, "model");
            // Rows get addresses 7 + 2 * row, so 7 and 9; the setup file written on start lists
            // each variable with its address and 2, as Temp,7,2 and Flow,9,2.
            for (int row = 0; row < model.getRowCount(); row++) {
                model.setValueAt(String.valueOf(7 + 2 * row), row, 1);
            }
            try (TestSupport.Dialogs d = TestSupport.answerDialogs(null, null)) {
                TestSupport.find(form.getContentPane(), JButton.class, "Start communication activity").doClick();
            }
            assertEquals(4, p.RUNTIME_DataSource);
            assertEquals("4", p.myParameters.getParameterValues("DATA_Source"));
            assertEquals("Temp,7,2\nFlow,9,2\n", Files.readString(new File("/home/eds_sbc/pi_reader_setup/modbus_addresses.csv").toPath()));

            // Values arrive from a background reader, so the test waits until a new record carries
            // Flow's 20 before checking both variables.
            waitFor(() -> p.myDataRepositry.LastRecordIsNew && p.myDataRepositry.variables[1].CurrentValue == 20);
            assertEquals(7.1, p.myDataRepositry.variables[0].CurrentValue, 1e-6);
            assertEquals(20, p.myDataRepositry.variables[1].CurrentValue);
            assertTrue(p.ModBusSourceIsOnLine);
            // The record time must be within five seconds of the clock, not a time taken from the
            // device.
            assertTrue(Math.abs(p.myDataRepositry.LastRecordTimestamp.getTime() - System.currentTimeMillis()) < 5000);
            p.RUNTIME_DataSource = 0;
        } finally {
            java.util.Locale.setDefault(locale);
            device.close();
        }
    }

    @Test
    void queuedMessageArrivesOnTheUnitsQueue() throws Exception {
        BrokerService broker = new BrokerService();
        // An in-memory broker without JMX listens on the address the manager is expected to reach;
        // it is stopped in finally.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:61616");
        broker.start();
        try {
            edssbc_main p = TestSupport.program(TestSupport.newDatabase());
            p.myMQ_Manager = new MQ_Manager(p);
            p.myMQ_Manager.AddMSG2Queue("<MicroEDS_Message>test</MicroEDS_Message>");

            Connection c = new ActiveMQConnectionFactory("tcp://127.0.0.1:61616").createConnection();
            c.start();
            // The consumer reads the queue named after the unit, TestMicroEDS in the shipped
            // database, and waits up to 30 seconds.
            MessageConsumer consumer = c.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(new org.apache.activemq.command.ActiveMQQueue("TestMicroEDS"));
            TextMessage m = (TextMessage) consumer.receive(30000);
            c.close();
            assertEquals("<MicroEDS_Message>test</MicroEDS_Message>", m.getText());
            // The online flag may be set after the send, so it is polled before the check.
            waitFor(() -> p.myMQ_Manager.MQ_Server_Online);
            assertTrue(p.myMQ_Manager.MQ_Server_Online);
        } finally {
            broker.stop();
        }
    }
}
