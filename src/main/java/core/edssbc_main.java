/*
 * Runs a data-processing service as one class that builds every component, then polls for raw
 * records in an endless loop and sends each new one through rules, topology, detectors and status
 * recording. initProcedure builds the components in a fixed order, handing each one this, so they
 * share state through the public fields here. RunEndLessLoop then ticks every 250 ms and starts a
 * read-and-process scan once a tick counter reaches a configured wait. Incoming comma-separated
 * records from the TCP source are inserted into or updated in the ModelData table. A daily job
 * re-runs learning and rebuilds the density table, and an unlicensed run exits 24 hours after
 * start-up.
 */
package core;

import Density.Density_Table_Manager;

import Detectors.Detectors_Statistics;

import GUI.Learning;
import GUI.MicroEDSMenu;
import GUI.TermsConfirm;

import IO.MQ_Manager;
import IO.TCPServer;

import License.LicenseVerification;

import datamanagement.DBManager;
import datamanagement.LoadModel;
import datamanagement.Operational_Change_Manager;
import datamanagement.ReadFromCSVRT;
import datamanagement.RulesEvaluation;
import datamanagement.Save_Model;
import datamanagement.TopologyManager;
import datamanagement.datareporsitory;
import datamanagement.definitions;
import datamanagement.parameters;

import events.Event_Manager;
import events.Events_Web_Page_Manager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import learning.Learning_Manager;
import learning.Model_Validation;

import modbus.File_Records_Reader;
import modbus.Modbus_Reader;
import modbus.Modbus_Writer;

import utils.Check_Directories;
import utils.Detectors_Documentor;
import utils.DisplayLogFile;
import utils.Hardware_Status;
import utils.InternetLineMonitor;
import utils.Maintenance;
import utils.Record_Detectors_Status;
import utils.XML_Message_Builder;

public class edssbc_main {

    public JFrame jf = new JFrame();
    public final String VersionNumber = "1.0.11.1";
    public String OwnerEmail = "";
    public String MacAddress = "";
    /**
     * Set once in RunEndLessLoop from checkLicense; false makes the run a demo whose end time is
     * TerminationTime.
     */
    public Boolean LicenseIsValid = false;

    public String DatabaseNameWIN = "C:\\eds_sbc\\database\\EDS_SBC.db";
    public String DatabaseNameRSP = "/home/eds_sbc/database/EDS_SBC.db";
    /**
     * Set by setOS: 1 when os.name contains "win", 2 when it contains "lin", and it stays 0 when
     * neither matches. Update_MODBUS_Registers_File_Using_DB picks its file path from this code.
     */
    public int OperationSystemCode = 0;

    public String UnitName = "TestMicroEDS";
    public MicroEDSMenu myMicroEDSMenu;
    public parameters myParameters;
    public LogManager myLogger;
    public datareporsitory myDataRepositry;
    public Boolean DBConnectionOpen;
    public ArrayList list;
    public int Fail_SQL_Count = 0;
    public Modbus_Writer modbusWriter;
    public Modbus_Reader modbusReader;
    public Event_Manager eventManager;
    public LoadModel load_Model;
    public Save_Model save_Model;
    public DBManager dbManager;
    public RulesEvaluation RulesEvaluator;
    public File_Records_Reader file_reader;
    public DisplayLogFile displayLogFile;
    public Operational_Change_Manager myOperational_Change_Manager;
    public Density_Table_Manager myDensity_Table_Manager;
    public Maintenance _maintenance;
    public MQ_Manager myMQ_Manager;
    public XML_Message_Builder myXML_Message_Builder;
    public Learning_Manager myLearningManager;
    public Hardware_Status myHardware_Status;
    public Learning learning;
    public LicenseVerification myLicenseVerification;
    public InternetLineMonitor myInternetLineMonitor;
    public TCPServer myTCPServer;
    public Detectors_Documentor myDetectorsDocumentor;
    public Model_Validation myModelValidation;
    public Events_Web_Page_Manager eWPM;
    public Record_Detectors_Status rds;
    public Detectors_Statistics detectors_Statistics;
    public TopologyManager topologyManager;

    /**
     * Reloaded by loadParametersRefreshTime; it keeps its previous value (15 at first) when the
     * parameter cannot be parsed.
     */
    private int RUNTIME_ScreenRefresh = 15;
    /**
     * RunEndLessLoop also handles 3, which reads through file_reader. initProcedure accepts 4 as
     * well, but no read branch in the loop matches 4, so such a scan only processes records that
     * are already stored.
     */
    public int RUNTIME_DataSource = 2; // 1 is from csv file , 2 is from TCP server
    /**
     * True only while a new record goes through evaluation, detectors and statistics in
     * RunEndLessLoop. Other components can read it through the shared reference.
     */
    public Boolean DBLock = false;
    /**
     * Gates every scan in RunEndLessLoop. It is false during initProcedure and during doDailyJobs,
     * and it also goes false when the data repository raises RequestToStopEngine.
     */
    public Boolean Engine_RunMode = true;
    public Boolean ServerComm_RunMode = true;
    public Boolean FieldDevice_RunMode = true;
    public Boolean Learning_Is_On = false;
    public int Engine_Status = 0;
    public int ServerComm_Status = 0;
    public int FieldDevice_Status = 0;
    public Boolean IsInternetOn = false;
    public Boolean IsDemoVersion = true;
    /**
     * Created when the object is built. For an unlicensed run it is moved 24 hours ahead, so the
     * demo period counts from construction and not from when the license dialog is closed.
     */
    public Date TerminationTime = new Date();

    public int showTaskNo = 0; // this indicate the task currently show on status window or none.
    /**
     * Milliseconds between the start of the read and the end of processing for the last scan.
     */
    public long ScanTime;
    public String Message = ""; //used by win forms to show task info
    public String RawDataMessage = ""; //used by win forms to show last incoming record

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Refreshed only after the daily-job check of each scan. The hour and minute tests therefore
     * see the time taken at the end of the previous scan.
     */
    Calendar calendar = Calendar.getInstance();
    public boolean RefreshEventsPage = false;
    public boolean SaveModelIsNeeded = false;
    public boolean ModBusSourceIsOnLine = false;
    /**
     * Holds the tick counter, not seconds. Each tick is about 250 ms plus loop work, so a value of
     * 8 means about 2 seconds since the last read.
     */
    public int Sec_Since_Last_RawData_Read = 0;
    public int DEBUG_Level = 00; // 0 is minimum
    /**
     * Day-of-week (0–6) of the last "Start of new day" log entry. Starting at -1 makes the first
     * scan always log it.
     */
    private int lastLogStart = -1;


    /**
     * RunEndLessLoop only returns if its setup throws, and the demo path leaves through
     * System.exit. Any exception that reaches here is only printed.
     */
    public static void main(String[] args) {
        try {
            edssbc_main p = new edssbc_main();
            p.RunEndLessLoop();
        } catch (Exception e) {
            System.out.println( e.getMessage());
        }
    }

    /**
     * Builds the components in a fixed order, and each constructor receives this, so any field
     * assigned later is still null while earlier constructors run. Message is updated before the
     * slower steps, so a failure dialog names the stage that was reached.
     */
    private void initProcedure()
    {
        String _s = "";
        try
        {
            // Stays false if any step throws, because only the last line of the try block sets it
            // back to true. A failed start therefore leaves the scan loop idle.
            Engine_RunMode =false;
            Message = "Start to Run...";
            this.setOS();
            this.myLogger = new LogManager(this);
            Check_Directories _Check_Directories = new Check_Directories(this);
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "INFO", "--------------------------------------");
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "INFO", "Start of RUN for version"+this.VersionNumber);
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "INFO", "--------------------------------------");
            this.dbManager = new DBManager(this);
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "INFO", "DBManager loaded.");
            this.myHardware_Status = new Hardware_Status(this);
            this.myMicroEDSMenu = new MicroEDSMenu(this);
            this.myMicroEDSMenu.show();
            this.myInternetLineMonitor = new InternetLineMonitor(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.myParameters = new parameters(this);
            this.loadParametersRefreshTime();
            
            // Only "1" to "4" change the data source; any other value leaves the default of 2
            // (TCP).
            _s = myParameters.getParameterValues("DATA_Source");
            if (_s.equals("1")) {
                this.RUNTIME_DataSource = 1;
            }
            if (_s.equals("2")) {
                this.RUNTIME_DataSource = 2;
            }
            if (_s.equals("3")) {
                this.RUNTIME_DataSource = 3;
            }            
            if (_s.equals("4")) {
                this.RUNTIME_DataSource = 4;
            }
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "LOW", "Parameters loaded.");
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.myDataRepositry = new datareporsitory(this);
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "LOW", "Data repository created.");
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.load_Model = new LoadModel(this);
            if (this.load_Model.LoadModelFromDatabase() == true) 
            {
                this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "LOW", "Model loaded ok from database.");
            }
            else
            {
                this.myLogger.AddMessage("edssbc_main", "start_run", "ERROR" , "LOW", "Model NOT loaded ok.");
            }
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.eventManager = new Event_Manager(this);
            this.myLogger.AddMessage("edssbc_main", "start_run", "INFO" , "LOW", "Events manager created ok.");
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.RulesEvaluator = new RulesEvaluation(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.file_reader = new File_Records_Reader(this);
            this.modbusReader = new Modbus_Reader(this);
            // The Modbus reader is started here on its own thread, so it runs alongside the rest
            // of initialisation and the main loop.
            this.modbusReader.start();
            this.myXML_Message_Builder = new XML_Message_Builder(this);
            this.myMQ_Manager = new MQ_Manager(this);
            // Queues a start-up notice that carries UnitName through the message queue manager.
            this.myMQ_Manager.AddMSG2Queue(this.myXML_Message_Builder.Msg_0_Builder("Unit started RUN session: "+this.UnitName));
            this.myOperational_Change_Manager = new Operational_Change_Manager(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this._maintenance = new Maintenance(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.myDataRepositry.CheckDataTableStructure();
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            Message = "Start TCP Server";
            this.myTCPServer = new TCPServer(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            Message = "Start Record_Detectors_Status";
            this.rds = new Record_Detectors_Status(this);
            Message = "Start single vars learning";
            this.myLearningManager = new Learning_Manager(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            // Learning_Is_On brackets the first learning run, so other components can tell that
            // learning is active while doRunLearningManager(false) runs synchronously.
            this.Learning_Is_On = true;
            this.myLearningManager.doRunLearningManager(false);
            this.Learning_Is_On = false;
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            Message = "Start build density table";
            this.myDensity_Table_Manager = new Density_Table_Manager(this);
            this.myDensity_Table_Manager.Build_Density_Sync();
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.myModelValidation = new Model_Validation(this);
            this.myModelValidation.RunModelValidation();
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.eWPM = new Events_Web_Page_Manager(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.myDetectorsDocumentor = new Detectors_Documentor(this);
            this.myLogger.AddMessage("edssbc_main", "initProcedure", "INFO" , "LOW", "----------------------------.");
            this.topologyManager = new TopologyManager(this);
            this.myMicroEDSMenu.AddMainMessageField("Init Finished...");
            Engine_RunMode = true;
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            // Message holds the label of the last stage reached, for example "Start TCP Server",
            // so the dialog shows where start-up stopped.
            JOptionPane.showMessageDialog(jf, "MicroEDS could not start all its parts (" + Message + "): " + e.getMessage());
        }                
    }
    
    /**
     * Public switches used by other components. Each one also reloads RUNTIME_ScreenRefresh from
     * the parameters.
     */
    public void SetEngineRunMode(Boolean mode)
    {
        try
        {
            this.Engine_RunMode = mode;
            this.loadParametersRefreshTime();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    public void SetServerCommRunMode(Boolean mode)
    {
        try
        {
            this.ServerComm_RunMode = mode;
            this.loadParametersRefreshTime();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * The new sourceType takes effect at the next scan, where RunEndLessLoop picks the read branch
     * from RUNTIME_DataSource.
     */
    public void SetFieldDEviceRunMode(Boolean mode, int sourceType)
    {
        try
        {
            this.FieldDevice_RunMode = mode;
            this.RUNTIME_DataSource = sourceType;
            this.loadParametersRefreshTime();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * FileWriter without append replaces any existing content, so the file ends up holding exactly
     * datacsv. createNewFile only makes sure the file exists beforehand. Errors are printed and
     * not thrown.
     */
    private void WriteToFile(String datacsv, String FilePath)
    {
        try
        {
            File myObj = new File(FilePath);            
            myObj.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(myObj));
            writer.write(datacsv);
            writer.close();
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Writes every row of MODBUS_Addresses into a CSV file at an OS-dependent path. The same label
     * is passed to OpenConnection and CloseConnection. When the connection does not open, no file
     * is written.
     */
    public void Update_MODBUS_Registers_File_Using_DB()
    {
        ResultSet _rs;
        String registers_file_path = "";
        String FileText = "";
        String _sqlcom = "select * from MODBUS_Addresses";
        try
        {
            if (this.OperationSystemCode == 1 ) {
                registers_file_path = "C:\\eds_sbc\\pi_reader_setup\\modbus_addresses.csv";
            }
            if (this.OperationSystemCode == 2 ) {
                registers_file_path = "/home/eds_sbc/pi_reader_setup/modbus_addresses.csv";
            }
            if (this.dbManager.OpenConnection("getAddressesToFile")==true) {
                _rs = this.dbManager.GetResultSet(_sqlcom);
                if (_rs != null ) {
                    while(_rs.next()) {
                        // Only the first three columns are kept, one line per row. For a row (10,
                        // 2, A) the line is "10,2,A". With no rows the file is written empty.
                        FileText += _rs.getString(1) +"," + _rs.getString(2) + "," + _rs.getString(3) + "\n";
                    }
                }
                WriteToFile(FileText, registers_file_path);
                this.dbManager.CloseConnection("getAddressesToFile");
            }

        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * The TermsConfirm object is not kept, so any effect comes from its constructor alone. It runs
     * before initProcedure.
     */
    private void checkTerms()
    {
        try
        {
            TermsConfirm term = new TermsConfirm(this);
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Shows the terms, initialises, checks the license and then loops forever. The inner try/catch
     * logs a failing tick and carries on with the next one, so one bad record or scan does not
     * stop the loop.
     */
    public void RunEndLessLoop()
    {
        String _mymsg;
        int Wait_Between_Raw_Data_Process = 15;
        Date startScane = new Date();
        Date endScane = new Date();
        Date _logdate = new Date();
        Date DoEveryHour = new Date();
        // Starting at 61 makes the first scan run on the first engine tick whenever the wait
        // parameter is 62 or less.
        int _count = 61;
        try
        {
            this.checkTerms();
            jf.setAlwaysOnTop(true);
            this.initProcedure();
            this.myLicenseVerification = new LicenseVerification(this);
            this.LicenseIsValid = this.myLicenseVerification.checkLicense();
            // For an unlicensed copy the dialog blocks until it is closed. After that
            // TerminationTime is pushed 24 hours ahead and the loop checks it on every tick.
            if (this.LicenseIsValid != true) {
                _mymsg = "This is a Non licensed version of MicroEDS ("+this.VersionNumber+")\n";
                _mymsg = _mymsg + "System will be terminated after 24 hours.\n\n";
                _mymsg = _mymsg + "Please follow the instructions under License Menu option for getting commercial license\n";
                JOptionPane.showMessageDialog(jf, _mymsg);
                Calendar _calendar = Calendar.getInstance();
                _calendar.setTime(this.TerminationTime);
                _calendar.add(Calendar.HOUR,24);
                this.TerminationTime = _calendar.getTime();
                this.IsDemoVersion = true;
            }
            else
            {
                this.IsDemoVersion = false;
            }
            Detectors_Statistics detectorsStatistics = new Detectors_Statistics(this);
            if (this.IsDemoVersion == false) {
                this.myMicroEDSMenu.setTitle("MicroEDS - Valid License");
            }
            Date _currentdate = new Date();
            while (true)
            {
              try
              {
                // Sets the tick length. With Wait_Between_Raw_Data_Process = 20, a scan starts
                // about every 20 × 250 ms = 5 seconds, plus the time the scan work takes.
                Thread.sleep(250);
                if (this.IsDemoVersion) {
                    _currentdate = new Date();
                    if (_currentdate.getTime() > this.TerminationTime.getTime())
                    {
                        JOptionPane.showMessageDialog(jf,"This is a Demo version of MicroEDS ("+this.VersionNumber+"). \n24 hours of demo run ended.\nPlease reboot the system for new session");
                        System.exit(0); // demo version will terminate

                    }
                }
                // The request is consumed here: the engine stops and the flag is cleared, so the
                // engine stays stopped until SetEngineRunMode turns it back on.
                if (this.myDataRepositry.RequestToStopEngine) {
                    this.Engine_RunMode = false;
                    this.myDataRepositry.RequestToStopEngine = false;
                }
                if (this.Engine_RunMode)
                {
                    _count ++;
                    // Re-read on every tick, so a changed parameter takes effect without a
                    // restart. A value that cannot be parsed throws, and that tick is only logged.
                    Wait_Between_Raw_Data_Process = Integer.parseInt(this.myParameters.getParameterValues("Wait_Between_Raw_Data_Process"));
                    if (_count >= Wait_Between_Raw_Data_Process)
                    {
                        this.Message = "";
                        // When the data structure is invalid, no read or processing happens.
                        // _count is not reset, so the message is shown again on every later tick.
                        if (this.Engine_RunMode && this.myDataRepositry.DataStructureIsNotValid == false ) {
                            startScane = new Date();
                            {
                                if (this.RUNTIME_DataSource == 1) {
                                    doReadRecordsFromCSVFiles();
                                }
                                if (this.RUNTIME_DataSource == 2) {
                                    doReadRecordsFromTCPServer();
                                }
                                if (this.RUNTIME_DataSource == 3) {
                                    this.file_reader.run_files_reader_to_modelData();
                                }
                            }
                            _count = 0;
                            // getRecordForProcess sets LastRecordIsNew and LastRecordTimestamp,
                            // and the processing chain below reads both of them.
                            this.myDataRepositry.getRecordForProcess();
                            if (this.myDataRepositry.LastRecordIsNew) 
                            {
                                // The order matters: the last day's data is loaded before rules
                                // run from that record's timestamp, and the topology and detectors
                                // run on the evaluated record. UpdateProcessedId comes only after
                                // all steps, so if a step throws, the id is not advanced.
                                this.DBLock = true;
                                this.myDataRepositry.getLastDayData();
                                this.RulesEvaluator.setStartDate(this.myDataRepositry.LastRecordTimestamp);
                                this.RulesEvaluator.RunEvaluationAll(this.myDataRepositry.LastRecordTimestamp,1 );
                                this.topologyManager.CalcTopologyofLastRecord();
                                this.eventManager.runDetectors();
                                this.rds.Record_status(); // records the status of the input vars
                                detectorsStatistics.processDetectorStatistics();
                                this.myDataRepositry.UpdateProcessedId();
                                this.DBLock = false;
                                if (this.myDataRepositry.Record_HTML_Page) {
                                    myDetectorsDocumentor.GenerateHTML();
                                    this.myDataRepositry.Record_HTML_Page = false;
                                }
                                myDetectorsDocumentor.GenerateXML();
                            }
                            // Cleared after every scan, so a record that was not marked new by
                            // getRecordForProcess is never processed twice.
                            this.myDataRepositry.LastRecordIsNew = false;
                            endScane = new Date();
                            this.ScanTime = endScane.getTime() - startScane.getTime();
                            // Uses the calendar captured at the end of the previous scan. Any scan
                            // with hour 2 and minute 1 to 9 calls doDailyJobs, so a scan at 02:05
                            // runs it, while scans at 02:00 or 02:10 do not.
                            if ((this.calendar.getTime().getHours() == 2) && ((this.calendar.getTime().getMinutes() > 0) && (this.calendar.getTime().getMinutes() < 10)))
                            {
                                this.doDailyJobs();
                            }
                            this.calendar = Calendar.getInstance();
                        }
                        else
                        {
                            this.myMicroEDSMenu.AddMainMessageField("Data structure is not valid. Unable to read raw data");
                        }
                        // Runs on every scan whose calendar minute is 0, so more than one alive
                        // message can be queued within that minute.
                        if ((this.calendar.getTime().getMinutes() == 0) && (this.myMQ_Manager!= null)) {
                            this.myMQ_Manager.AddMSG2Queue(this.myXML_Message_Builder.Msg_0_Builder("I am alive. Server is running:"+ String.valueOf(this.Engine_RunMode)+". Server Time:"+ this.calendar.getTime().toString()));
                            DoEveryHour = this.calendar.getTime();
                        }
                        // getDay gives the day of the week, so the first scan of each new day
                        // writes one "Start of new day" entry.
                        if (this.calendar.getTime().getDay() != this.lastLogStart)
                        {
                            this.lastLogStart = this.calendar.getTime().getDay();
                            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(),definitions.SeverityLevel.HIGH.toString(),"Start of new day");
                        }
                    }
                    // Runs on every engine tick, so the value climbs between reads and drops to 0
                    // right after a scan.
                    this.Sec_Since_Last_RawData_Read = _count;
                    // Events pages are rebuilt on every engine tick, about every 250 ms, whether
                    // or not a record was read.
                    this.eWPM.Create_Events_Pages(true);
                }
              }
              catch(Exception e)
              {
                this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
              }
            }
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }

    /**
     * Takes one line from the TCP server per scan. A null line means nothing arrived, so the scan
     * goes on with whatever is already stored.
     */
    private void doReadRecordsFromTCPServer()
    {        
        String[] _data = new String[1];
        Boolean _answer = false;
        try
        {
            String _line = this.myTCPServer.getRecord();
            if (_line == null) {
                return;
            }
            // String.split drops trailing empty fields, so "T,1,," yields only two elements.
            // Column counts in addRecord and updateRecord depend on this.
            _data= _line.split(","); // record format is TimeStamp,value1,value2,value3...
            // If recordExists fails, it returns false, so an insert is attempted for that
            // timestamp.
            if (recordExists(_data[0]) == false) {
                _answer = addRecord(_data);
            }
            else
            {
                _answer = updateRecord(_data);
            }
            if (_answer) {
                this.myMicroEDSMenu.AddMainMessageField("Raw record arrived with time stamp:"+_data[0]);
            }
            else
            {
                this.myMicroEDSMenu.AddMainMessageField("Unable to add raw incoming record with time stamp:"+_data[0]);
            }
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }

    private void doReadRecordsFromCSVFiles()
    {
        try
        {
            ReadFromCSVRT myReadFromCSVRT = new ReadFromCSVRT(this);
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Counts ModelData rows whose TimeStamp equals data, with single quotes doubled for the SQL
     * literal. It returns false both when the count is 0 and when the query fails.
     */
    private Boolean recordExists(String data)
    {
        String _sqlcmd;
        ResultSet _rs;
        try
        {
            _sqlcmd = "Select count(*) as NN from ModelData where TimeStamp = '"+data.replace("'", "''")+"' ";
            _rs = this.dbManager.GetResultSet(_sqlcmd);
            _rs.next();
            int _NN = _rs.getInt("NN");
            if (_NN > 0) {
                return true;
            }
            return false;
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Columns are TimeStamp, Status and Flages followed by every named variable, skipping null
     * entries. Values are the timestamp, -1, 0 and then data[1] onward in order. With variables
     * [A, null, B] and data "T,1.5,x", the values are ('T',-1,0,1.5,'x').
     */
    private Boolean addRecord(String[] data)
    {
        String _sqlcmd;
        try
        {
            _sqlcmd = "Insert Into ModelData(TimeStamp,Status,Flages";
            for (int i=0;i<this.myDataRepositry.variables.length;i++)
            {
                if (this.myDataRepositry.variables[i] == null ) {
                    continue;
                }
                if (this.myDataRepositry.variables[i].Name == null) {
                    continue;
                }
                _sqlcmd = _sqlcmd + ",[" + this.myDataRepositry.variables[i].Name + "]";
            }
            _sqlcmd +=   ") Values (";
            // A new row starts with Status -1 and Flages 0, the same values updateRecord writes
            // back.
            _sqlcmd +=  "'"+data[0].replace("'", "''") +"',-1,0" ;
            for (int i=1;i<data.length;i++)               
            {
                _sqlcmd += ","+toSqlValue(data[i]);
            }
            _sqlcmd +=  ")";
            return this.dbManager.ExeCmd(_sqlcmd);
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Sets each named variable to the next data field in order, then resets Status and Flages for
     * the row with that timestamp. Too few fields make data[++k] throw, and the method then
     * returns false.
     */
    private Boolean updateRecord(String[] data)
    {
        String _sqlcmd;
        int k = 0;
        try
        {
            _sqlcmd = "Update modelData set ";
            for (int i=0;i<this.myDataRepositry.variables.length;i++)
            {
                if (this.myDataRepositry.variables[i] == null) {
                    continue;
                }
                if (this.myDataRepositry.variables[i].Name == null) {
                    continue;
                }
                // Pre-increment skips data[0], the timestamp, so the first named variable gets
                // data[1]. The trailing comma is closed by the Status clause that follows.
                _sqlcmd += " ["+this.myDataRepositry.variables[i].Name + "] = "+toSqlValue(data[++k])+",";
            }
            _sqlcmd += "Status = -1, Flages = 0 ";
            _sqlcmd += " where TimeStamp ='"+data[0].replace("'", "''")+"' " ;
            return this.dbManager.ExeCmd(_sqlcmd);
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Turns a field into an SQL literal. Java null and any casing of "null" become NULL, numbers
     * go in bare and trimmed (" 7 " gives 7), and other text is quoted with single quotes doubled
     * ("O'Neil" gives 'O''Neil').
     */
    private String toSqlValue(String value)
    {
        if (value == null) {
            return "NULL";
        }
        String _v = value.trim();
        if (_v.equalsIgnoreCase("null")) {
            return "NULL";
        }
        try
        {
            // BigDecimal acts only as a numeric check, and it also accepts forms such as "1e3",
            // which are passed through unchanged.
            new BigDecimal(_v);
            return _v;
        }
        catch(NumberFormatException e)
        {
            // The untrimmed value is quoted here, so surrounding spaces are kept in text fields.
            return "'" + value.replace("'", "''") + "'";
        }
    }

    /**
     * Stops the engine during the learning session and the density rebuild, then turns it back on.
     * The catch also turns it back on, so a failure does not leave scanning stopped.
     */
    private void doDailyJobs()
    {
        try
        {
            this.Engine_RunMode = false;
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(),definitions.SeverityLevel.HIGH.toString(),"Going to learning session");
            definitions.LEARNING_RESULT _answer = this.myLearningManager.doRunLearningManager(false);
            if (_answer == definitions.LEARNING_RESULT.OK_SAVED || _answer == definitions.LEARNING_RESULT.NONEEDED) {
                this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(),definitions.SeverityLevel.HIGH.toString(),"Learning session ended");
            }
            else
            {
                this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.ERROR.toString(),definitions.SeverityLevel.HIGH.toString(),"Learning session failed");
            }
            // Runs after learning whatever the learning result was, so the density table is
            // rebuilt even after a failed session.
            this.myDensity_Table_Manager.DoBuildDensityTable(true);
            this.Engine_RunMode = true;
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            this.Engine_RunMode = true;
        }
    }
    
    private void loadParametersRefreshTime()
    {
        try
        {
            this.RUNTIME_ScreenRefresh = Integer.parseInt(this.myParameters.getParameterValues("RUNTIME_ScreenRefresh"));
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }        
    }
    
    /**
     * Both checks run in turn, so the later match wins if the name contains both "win" and "lin".
     */
    private void setOS()
    {
        try
        {
            String OperatingSystemName = System.getProperty("os.name").toLowerCase();
            if (OperatingSystemName.contains("win")) {
                this.OperationSystemCode = 1;
            }
            if (OperatingSystemName.contains("lin")) {
                this.OperationSystemCode = 2;
            }
        }
        catch(Exception e)
        {
            this.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
}
