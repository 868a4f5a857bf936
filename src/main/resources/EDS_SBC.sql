-- MicroEDS database: the tables of GUI/Create_New_Database.getTableSQL and the parameters the program reads.
-- Create it with: python3 -c "import sqlite3,sys; sqlite3.connect(sys.argv[1]).executescript(open(sys.argv[2]).read())" /home/eds_sbc/database/EDS_SBC.db src/main/resources/EDS_SBC.sql
CREATE TABLE ModelData (Id Integer,TimeStamp Text, Status Integer, Flages Integer, PRIMARY KEY("Id" AUTOINCREMENT));
CREATE TABLE License (BlockLicense Text);
CREATE TABLE MODBUS_Addresses (VarName TEXT NOT NULL,ModbusAddress INTEGER NOT NULL,ModbusLength INTEGER NOT NULL);
CREATE TABLE ModelAlarms (Id integer primary key autoincrement,Timestamp TEXT, Detector TEXT, Key TEXT, Tag TEXT, age INTEGER);
CREATE TABLE ModelDensity (PointKey Text Not Null,Similarity numeric Not Null,RelativeSimilarity numeric Null,Topology numeric Null,Normal numeric Null,Accumulate numeric Null);
CREATE TABLE ModelEvents (Id INTEGER primary key autoincrement,LastUpdateTimeStamp TEXT, PendingTimeStamp TEXT,TriggerTimeStamp TEXT,CloseTimeStamp TEXT, AlarmFlages INTEGER, Event_Status INTEGER NOT NULL, Event_Details TEXT,Event_Severity INTEGER, User_ClassificationTimeStamp TEXT, User_Classification INTEGER, User_Details TEXT,System_ClassificationTimeStamp TEXT,System_Classification INTEGER,System_Details TEXT,ClassQuality INTEGER);
CREATE TABLE ModelMulti (Id INTEGER NOT NULL primary key autoincrement,TimeStamp TEXT NOT NULL,LastProcessTime TEXT NOT NULL, PointKey TEXT NOT NULL,Similarity INTEGER, RelativeSimilarity NUMERIC, NNSimilarity INTEGER, Topology NUMERIC, Distance NUMERIC,BADDistance NUMERIC,BM NUMERIC, LH NUMERIC,PR NUMERIC,SR NUMERIC,NB NUMERIC,ND NUMERIC, EP NUMERIC,Combination TEXT);
CREATE TABLE ModelVersions (TimeStamp TEXT, ModelXML TEXT, Description TEXT, Active INTEGER);
CREATE TABLE OperationalChanges (Id INTEGER primary key autoincrement, StartDate TEXT, EndDate TEXT, Key TEXT);
CREATE TABLE Parameters (Id INTEGER,ParameterName TEXT NOT NULL UNIQUE,ParameterValue TEXT NOT NULL);
INSERT INTO Parameters (ParameterName, ParameterValue) VALUES
 ('DATA_Source', '2'),
 ('Wait_Between_Raw_Data_Process', '15'),
 ('RUNTIME_ScreenRefresh', '15'),
 ('SERVER_IPAddress', '127.0.0.1'),
 ('SERVER_Protocol', 'SFTP'),
 ('SERVER_UserName', 'eds'),
 ('SERVER_Password', 'eds'),
 ('WinSCPEXELocation', '/home/eds_sbc/scripts/winscp'),
 ('WinSCPScriptLocation', '/home/eds_sbc/scripts/winscp_script.txt'),
 ('WinSCPHostkey', ''),
 ('CSV_INPUT_State', '0'),
 ('CSV_INPUT_Delete_After', '0'),
 ('MODBUS_IPAddress', '127.0.0.1'),
 ('MODBUS_Sleep', '60'),
 ('MODBUS_TimeOut', '1000'),
 ('MODBUS_StartAddress', '0'),
 ('MODBUS_Count', '32'),
 ('DENSITY_LastUpdate', ''),
 ('LEARNING_StartOfDensityPeriod', '365');
