/*
 * Holds the in-memory model (up to 16 variables, 256 rules, 256 detectors) and moves it between
 * the ModelData table, an XML text form and statistics over recent rows. The processing path
 * starts with getRecordForProcess, which loads the oldest pending row into each variable's
 * CurrentValue and builds XMLLastProcessedRecord. getLastDayData then fills last24hoursdates and
 * Last24hourdata with the rows from the 24 hours before that record. The
 * getMax/getMin/getAvg/getMedian/getSTD/getPercentile/getLag methods read those two parallel
 * arrays. UpdateProcessedId marks the row done afterwards. The name and tag maps must be rebuilt
 * with UpdateVariablesMap and UpdateRulesMap after the slot arrays change, because index lookups
 * go through them.
 */
package datamanagement;

import core.edssbc_main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class datareporsitory {
    edssbc_main owner;
    public Boolean ValidModelisRunning = false;
    /**
     * Slot arrays: a null slot is empty and every loop skips it. A variable's slot number is
     * written as <No> in the model XML and is also its column in Last24hourdata.
     */
    public Variable[] variables = new Variable[16];
    /**
     * AddDetector and AddRule fill the first null slot, so the occupied entries are not always
     * contiguous.
     */
    public Detector[] Detectors = new Detector[256];
    public Rule[] Rules = new Rule[256];
    public String[] Combinations = new String[100];
    public int LastRecordID;
    public Date LastRecordTimestamp;
    public Date LastRulesTimestamp;
    public Date LastModbusReading;
    public HashMap<String, Integer> VariablesMap = new HashMap<>();
    public HashMap<String, Integer> RulesMap = new HashMap<>();
    public boolean LastRecordIsNew = false;
    /**
     * These two arrays are parallel: row i of Last24hourdata holds the values read at
     * last24hoursdates[i]. getLastDayData replaces both, and each starts with a single empty row.
     */
    public Date[] last24hoursdates = new Date[1];
    public double[][] Last24hourdata = new double[1][this.variables.length];
    /**
     * Id of the row loaded by getRecordForProcess. UpdateProcessedId writes Status 0 to this row,
     * so it stays -1 until a pending row has been read.
     */
    public int IdLastProcessedRecord = -1;
    public Date StartDensityTimetamp;
    public Date EndDensityTimetamp;
    /**
     * The last loaded record as an XML fragment of timestamp plus name/value pairs, rebuilt by
     * buildLastXMLRecord.
     */
    public String XMLLastProcessedRecord;
    /**
     * Count of named variables, recomputed from scratch by UpdateVariablesMap.
     */
    public int VarCount = 0;
    public Detectors.Detector[] CustomDetectors;
    /**
     * Shared pattern used both to parse TimeStamp text from the database and to format dates back
     * into XML and SQL.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set by CheckDataTableStructure. It is cleared only when every check passes, and the
     * description names the first problem found.
     */
    public Boolean DataStructureIsNotValid = false;
    public String DataStructureIsNotValidDescription = "";
    public int ModelisValid = -1;
    public String ValidationMessages = "";
    public Date ValidationTimetamp;
    public Boolean RequestToStopEngine = false;
    public Date ModelLastLearning;
    public Date ModelLastValidation;
    public Boolean DEBUG_Mode = false;
    public Boolean Record_HTML_Page = false;
    public double LastRecordTopolog;
    public String LicenseOwner = "";

    public datareporsitory(edssbc_main obj) {
        try {
            this.owner = obj;
            // CustomDetectors starts as a one-element array whose element is null.
            this.CustomDetectors = new Detectors.Detector[1];
        } catch (Exception e) {
            // Every catch block in this class logs through the owner's logger. getStackTrace()[1]
            // is the frame of the method running the catch, so the log names that method.
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Serialises header, setup, every non-null variable, rule and detector slot into one XML
     * string, concatenating field values as they are. It returns null when any step throws, so
     * callers such as UpdateXMLtoDB must check for null.
     */
    public String ComposeModelXML() {
        String xml = "<?xml version=\"1.0\"?>\n<MDDetectorModel>";
        try {
            xml = xml + "<Header>";
            xml = xml + "<Description> MDDetector version 2.0 model </Description>";
            xml = xml + "</Header>";
            xml = xml + "<ModelSetup>";
            // VarCount is taken from VariablesMap, so it is current only if UpdateVariablesMap ran
            // after the last change to variables[].
            xml = xml + "<VarCount>" + this.VariablesMap.size() + "</VarCount>";
            if (this.ModelLastLearning != null) {
                xml = xml + "<ModelLastLearningTimeStamp>" + this.formatter.format(this.ModelLastLearning) + "</ModelLastLearningTimeStamp>";
            }
            xml = xml + "</ModelSetup>";
            xml = xml + "<Variables>";
            for (int i = 0; i < this.variables.length; i++) {
                if (this.variables[i] != null) {
                    xml = xml + "<Variable>";
                    xml = xml + "<No>" + i + "</No>";
                    xml = xml + "<Name>" + this.variables[i].Name + "</Name>";
                    xml = xml + "<VarRole>" + this.variables[i].VarRole + "</VarRole>";
                    xml = xml + "<VarFormat>" + this.variables[i].VarFormat + "</VarFormat>";
                    xml = xml + "<ValidLow>" + this.variables[i].ValidationLow + "</ValidLow>";
                    xml = xml + "<ValidHigh>" + this.variables[i].ValidationHigh + "</ValidHigh>";
                    xml = xml + "<Units>" + this.variables[i].Units + "</Units>";
                    xml = xml + "<SemanticName>" + this.variables[i].SemanticName + "</SemanticName>";
                    xml = xml + "<UserLow>" + this.variables[i].UserMinimum + "</UserLow>";
                    xml = xml + "<UserHigh>" + this.variables[i].UserMaximum + "</UserHigh>";
                    xml = xml + "<DataLow>" + this.variables[i].DataLow + "</DataLow>";
                    xml = xml + "<DataHigh>" + this.variables[i].DataHigh + "</DataHigh>";
                    xml = xml + "<Average>" + this.variables[i].Average + "</Average>";
                    xml = xml + "<Median>" + this.variables[i].Median + "</Median>";
                    xml = xml + "<STD>" + this.variables[i].STD + "</STD>";
                    xml = xml + "<StatisticsLow>" + this.variables[i].StatMinimum + "</StatisticsLow>";
                    xml = xml + "<StatisticsHigh>" + this.variables[i].StatMaximum + "</StatisticsHigh>";
                    xml = xml + "<OperationalVariable>" + this.variables[i].OperationalVariable + "</OperationalVariable>";
                    xml = xml + "<QualityVar>" + this.variables[i].QualityVariable + "</QualityVar>";
                    xml = xml + "<IntervalSize>" + this.variables[i].IntervalSize + "</IntervalSize>";
                    xml = xml + "<RoundFactor>" + this.variables[i].RoundFactor + "</RoundFactor>";
                    xml = xml + "<TopologyType>" + this.variables[i].TopologyType + "</TopologyType>";
                    xml = xml + "<TopologyTarget>" + this.variables[i].TopologyTarget + "</TopologyTarget>";
                    xml = xml + "<Chart_AutoScale>" + this.variables[i].Chart_AutoScale + "</Chart_AutoScale>";
                    xml = xml + "<Chart_Color>" + this.variables[i].Chart_Color + "</Chart_Color>";
                    xml = xml + "<Chart_Min>" + this.variables[i].Chart_Min + "</Chart_Min>";
                    xml = xml + "<Chart_Max>" + this.variables[i].Chart_Max + "</Chart_Max>";
                    xml = xml + "<SignificantChange>" + this.variables[i].SignificantChange + "</SignificantChange>";
                    xml = xml + "<Weight>" + this.variables[i].Weight + "</Weight>";
                    xml = xml + "<TailLow>" + this.variables[i].TailLow + "</TailLow>";
                    xml = xml + "<TailHigh>" + this.variables[i].TailHigh + "</TailHigh>";
                    xml = xml + "<HideIndication>" + this.variables[i].HideIndication + "</HideIndication>";
                    // SimpleDateFormat cannot format a null Date. A variable with no
                    // LastLearningTimeStamp makes this throw, and the whole method then returns
                    // null.
                    xml = xml + "<LastLearningTimeStamp>" + this.formatter.format(this.variables[i].LastLearningTimeStamp) + "</LastLearningTimeStamp>";
                    // A missing start of learning zone is replaced in the variable itself, not
                    // only in the output, so later calls see the stored value. The deprecated
                    // constructor counts years from 1900 and months from zero, so these arguments
                    // give midnight at the start of that base year.
                    if (this.variables[i].StartOfLearningZone == null) {
                        this.variables[i].StartOfLearningZone = new Date(0, 0, 1, 0, 0, 0);
                    }
                    xml = xml + "<StartOfLearningZone>" + this.formatter.format(this.variables[i].StartOfLearningZone) + "</StartOfLearningZone>";
                    xml = xml + "</Variable>";
                }
            }
            xml = xml + "</Variables>";
            xml = xml + "<Rules>";
            // Any non-null rule is written, including the blank Rule objects that DeleteRule
            // leaves in the freed tail slots.
            for (int i = 0; i < this.Rules.length; i++) {
                if (this.Rules[i] != null) {
                    xml = xml + "<Rule>";
                    xml = xml + "<Id>" + this.Rules[i].Id + "</Id>";
                    xml = xml + "<Tag>" + this.Rules[i].Tag + "</Tag>";
                    xml = xml + "<Description>" + this.Rules[i].Description + "</Description>";
                    xml = xml + "<Status>" + this.Rules[i].Status + "</Status>";
                    xml = xml + "<Logic>" + this.Rules[i].Logic + "</Logic>";
                    xml = xml + "</Rule>";
                }
            }
            xml = xml + "</Rules>";
            xml = xml + "<Detectors>";
            for (int i = 0; i < this.Detectors.length; i++) {
                if (this.Detectors[i] != null) {
                    xml = xml + "<Detector>";
                    xml = xml + "<Active>" + this.Detectors[i].Active + "</Active>";
                    xml = xml + "<DetectorType>" + this.Detectors[i].DetectorType + "</DetectorType>";
                    xml = xml + "<DetectorKey>" + this.Detectors[i].DetectorKey + "</DetectorKey>";
                    xml = xml + "<DelayBeforeTrigger>" + this.Detectors[i].DelayBeforeTrigger + "</DelayBeforeTrigger>";
                    xml = xml + "<DelayAfterOperationalChange>" + this.Detectors[i].DelayAfterOperationalChange + "</DelayAfterOperationalChange>";
                    xml = xml + "<DelayAfterLastEventClosed>" + this.Detectors[i].DelayAfterLastEventClosed + "</DelayAfterLastEventClosed>";
                    xml = xml + "<NotificationPolicy>" + this.Detectors[i].NotificationPolicy + "</NotificationPolicy>";
                    xml = xml + "<BaseSeverity>" + this.Detectors[i].BaseSeverity + "</BaseSeverity>";
                    xml = xml + "<BlockOnRule>" + this.Detectors[i].BlockOnRule + "</BlockOnRule>";
                    xml = xml + "<BlockOffRule>" + this.Detectors[i].BlockOffRule + "</BlockOffRule>";
                    xml = xml + "<P1>" + this.Detectors[i].P1 + "</P1>";
                    xml = xml + "<P2>" + this.Detectors[i].P2 + "</P2>";
                    xml = xml + "<P3>" + this.Detectors[i].P3 + "</P3>";
                    xml = xml + "<P4>" + this.Detectors[i].P4 + "</P4>";
                    xml = xml + "<P5>" + this.Detectors[i].P5 + "</P5>";
                    xml = xml + "<P6>" + this.Detectors[i].P6 + "</P6>";
                    xml = xml + "</Detector>";
                }
            }
            xml = xml + "</Detectors>";
            xml = xml + "</MDDetectorModel>";
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return null;
        }
        return xml;
    }

    // keeps the name to slot map that the detectors look variables up by in step with variables[]
    public void UpdateVariablesMap() {
        try {
            this.VariablesMap.clear();
            this.VarCount = 0;
            for (int i = 0; i < this.variables.length; i++) {
                if (this.variables[i] != null && this.variables[i].Name != null) {
                    // With duplicate names the later slot wins in the map, but each one is
                    // counted. For example, "T" in slots 2 and 5 maps T to 5 and adds 2 to
                    // VarCount.
                    this.VariablesMap.put(this.variables[i].Name, i);
                    this.VarCount++;
                }
            }
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // keeps the tag to slot map that the detectors look rules up by in step with Rules[]; an empty slot (Tag "") is no rule
    public void UpdateRulesMap() {
        this.RulesMap.clear();
        for (int i = 0; i < this.Rules.length; i++) {
            // A non-null rule whose Tag is null makes isEmpty throw. This method has no try block,
            // so that exception reaches the caller. With duplicate tags the highest slot wins.
            if (this.Rules[i] != null && !this.Rules[i].Tag.isEmpty()) {
                this.RulesMap.put(this.Rules[i].Tag, i);
            }
        }
    }

    /**
     * Stores the rule in the first null slot without touching RulesMap, so call UpdateRulesMap
     * before looking the new tag up. When no slot is null, the index stays -1, the store throws,
     * the catch logs it and the rule is not kept.
     */
    public void AddRule(Rule rule) {
        int _freeIndex = -1;
        try {
            for (int i = 0; i < this.Rules.length; i++) {
                if (this.Rules[i] == null) {
                    _freeIndex = i;
                    break;
                }
            }
            this.Rules[_freeIndex] = rule;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Same first-null-slot placement as AddRule. When all 256 slots are taken, the -1 index throws
     * and the detector is only logged, not stored.
     */
    public void AddDetector(Detector detector) {
        int _freeIndex = -1;
        try {
            for (int i = 0; i < this.Detectors.length; i++) {
                if (this.Detectors[i] == null) {
                    _freeIndex = i;
                    break;
                }
            }
            this.Detectors[_freeIndex] = detector;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Finds a detector by the combined type|key|tag string and replaces it in place. It returns
     * false and adds nothing when no slot matches.
     */
    public boolean Updatedetector(Detector detector) {
        try {
            for (int i = 0; i < this.Detectors.length; i++) {
                if (this.Detectors[i] != null) {
                    String s = this.Detectors[i].DetectorType + "|" + this.Detectors[i].DetectorKey + "|" + this.Detectors[i].DetectorTag;
                    if (s.equals(detector.DetectorType + "|" + detector.DetectorKey + "|" + detector.DetectorTag)) {
                        this.Detectors[i] = detector;
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Scans only up to the first null slot, and matches on "type|key" without the tag; the last
     * match wins. It fills the deleted slot with the last occupied entry and empties that entry's
     * old slot. For example, with entries in 0 to 4 and a match at 1, entry 4 moves to 1 and slot
     * 4 becomes null. When nothing matches, the -1 index throws and the method returns false.
     */
    public boolean DeleteDetector(String detectortag) {
        int _freeIndex = -1;
        int _deleteIndex = -1;
        try {
            for (int i = 0; i < this.Detectors.length; i++) {
                if (this.Detectors[i] == null) {
                    _freeIndex = i;
                    break;
                }
                String s = this.Detectors[i].DetectorType.toString() + "|" + this.Detectors[i].DetectorKey.toString();
                if (s.equals(detectortag)) {
                    _deleteIndex = i;
                }
            }
            this.Detectors[_deleteIndex] = this.Detectors[_freeIndex - 1];
            this.Detectors[_freeIndex - 1] = null;
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * The expected text is type and key, each trimmed, then the untrimmed tag, joined by "|". Only
     * an exact match counts.
     */
    public boolean DetectorExist(String detectortag) {
        try {
            for (int i = 0; i < this.Detectors.length; i++) {
                if (this.Detectors[i] != null) {
                    String _s = this.Detectors[i].DetectorType.trim() + "|" + this.Detectors[i].DetectorKey.trim() + "|" + this.Detectors[i].DetectorTag;
                    if (_s.equals(detectortag)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Shifts every later rule down one slot and puts a fresh Rule object, not null, in the last
     * slot. For example, deleting index 3 moves 4 to 3, 5 to 4, and so on up to 255. An index
     * outside 0..255 throws and returns false.
     */
    public Boolean DeleteRule(int ruleIndex) {
        try {
            this.Rules[ruleIndex] = new Rule();
            int i = ruleIndex;
            while (i < this.Rules.length - 1) {
                this.Rules[i] = this.Rules[i + 1];
                i++;
            }
            this.Rules[this.Rules.length - 1] = new Rule();
            // the rules after the deleted one moved down a slot: the detectors find them by this map
            UpdateRulesMap();
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Same shift-down removal as DeleteRule, with a fresh Detector in the last slot. No detector
     * map exists, so nothing is rebuilt.
     */
    public Boolean DeleteDetector(int detectorIndex) {
        try {
            this.Detectors[detectorIndex] = new Detector();
            int i = detectorIndex;
            while (i < this.Detectors.length - 1) {
                this.Detectors[i] = this.Detectors[i + 1];
                i++;
            }
            this.Detectors[this.Detectors.length - 1] = new Detector();
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Loads the single pending row into the variables, sets LastRecordIsNew and rebuilds
     * XMLLastProcessedRecord. When no row has status -1, nothing is changed.
     */
    public void getRecordForProcess() {
        String _sqlcmd = "";
        ResultSet _rs = null;
        String _sdate = "";
        try {
            // Status -1 marks a row not yet processed. ResetHistory sets it back to -1 and
            // UpdateProcessedId sets it to 0. The oldest pending row by Timestamp comes first.
            _sqlcmd = "select * from  ModelData where status = -1 order by Timestamp LIMIT 1";
            this.owner.dbManager.OpenConnection("datareporsitory");
            _rs = this.owner.dbManager.GetResultSet(_sqlcmd);
            if (_rs != null && _rs.next()) {
                _sdate = _rs.getString("TimeStamp");
                this.IdLastProcessedRecord = _rs.getInt("Id");
                // An ISO-style value with a "T" between date and time is turned into the space
                // form the shared formatter parses.
                if (_sdate.contains("T")) {
                    _sdate = _sdate.replace("T", " ");
                }
                if (!_sdate.equals("")) {
                    this.LastRecordTimestamp = this.formatter.parse(_sdate);
                }
                for (int i = 0; i < this.variables.length; i++) {
                    // JDBC findColumn throws when the column is absent rather than returning a
                    // negative number. A variable missing from the table therefore ends the load
                    // in the catch, before LastRecordIsNew is set.
                    if (this.variables[i] != null && _rs.findColumn(this.variables[i].Name) >= 0) {
                        double _val = _rs.getDouble(this.variables[i].Name);
                        // The value before this record is kept in PrivValue, so code comparing
                        // consecutive readings can use both.
                        this.variables[i].PrivValue = this.variables[i].CurrentValue;
                        this.variables[i].CurrentValue = _val;
                    }
                }
                this.LastRecordIsNew = true;
                // Needs LastRecordTimestamp to be set. A blank TimeStamp column leaves the
                // previous record's time in place.
                buildLastXMLRecord();
            }
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Each value is written with three decimals using the default locale, for example 12.34567
     * becomes 12.346. Null variable slots are omitted.
     */
    private void buildLastXMLRecord() {
        try {
            this.XMLLastProcessedRecord = "";
            this.XMLLastProcessedRecord += "<TimeStamp>" + this.formatter.format(this.LastRecordTimestamp) + "</TimeStamp>";
            this.XMLLastProcessedRecord += "<Variables>";
            for (int i = 0; i < this.variables.length; i++) {
                if (this.variables[i] != null) {
                    this.XMLLastProcessedRecord += "<Variable>";
                    this.XMLLastProcessedRecord += "<Name>" + this.variables[i].Name + "</Name>";
                    this.XMLLastProcessedRecord += "<Value>" + String.format("%.3f", this.variables[i].CurrentValue) + "</Value>";
                    this.XMLLastProcessedRecord += "</Variable>";
                }
            }
            this.XMLLastProcessedRecord += "</Variables>";
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The table is valid only when its first four columns are, in order, Id, TimeStamp, Status and
     * Flages, and every non-null variable name appears among the columns after them.
     * BuildModelDataTable creates exactly this layout.
     */
    public void CheckDataTableStructure() {
        String _sql = "select * from ModelData Limit 1";
        String _sField = "";
        ResultSet _rs = null;
        try {
            _rs = this.owner.dbManager.GetResultSet(_sql);
            // Columns are checked by position, so a table with the right names in another order
            // fails here.
            if (!_rs.getMetaData().getColumnLabel(1).equals("Id")) {
                this.DataStructureIsNotValid = true;
                this.DataStructureIsNotValidDescription = "Id field is miising";
                this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Id field is missing in Data Table");
            } else if (!_rs.getMetaData().getColumnLabel(2).equals("TimeStamp")) {
                this.DataStructureIsNotValid = true;
                this.DataStructureIsNotValidDescription = "TimeStamp field is missing in Data Table";
                this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "TimeStamp field is missing in Data Table");
            } else if (!_rs.getMetaData().getColumnLabel(3).equals("Status")) {
                this.DataStructureIsNotValid = true;
                this.DataStructureIsNotValidDescription = "Status field is missing in Data Table";
                this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Status field is missing in Data Table");
            } else if (!_rs.getMetaData().getColumnLabel(4).equals("Flages")) {
                this.DataStructureIsNotValid = true;
                this.DataStructureIsNotValidDescription = "Flags field is missing in Data Table";
                this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Flags field is missing in Data Table");
            } else {
                for (int j = 0; j < this.variables.length; j++) {
                    if (this.variables[j] != null) {
                        _sField = this.variables[j].Name;
                        Boolean _found = false;
                        // The search starts at column 5 because columns 1 to 4 are the fixed
                        // fields checked above.
                        for (int i = 5; i <= _rs.getMetaData().getColumnCount(); i++) {
                            if (_rs.getMetaData().getColumnLabel(i).equals(_sField)) {
                                _found = true;
                                break;
                            }
                        }
                        if (!_found) {
                            this.DataStructureIsNotValid = true;
                            this.DataStructureIsNotValidDescription = "Var name is missing in Data Table:" + _sField;
                            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Var name is missing in Data Table:" + _sField);
                            // Stops at the first variable not found, leaving its name in the
                            // description.
                            return;
                        }
                    }
                }
                this.DataStructureIsNotValid = false;
                this.DataStructureIsNotValidDescription = "";
                this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.MEDIUM.toString(), "Var list fits Model data Table");
            }
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Fills the parallel history arrays with the rows from 24 hours before LastRecordTimestamp up
     * to, but not including, that record. The rows come newest first, so index 0 is the row just
     * before the current one.
     */
    public void getLastDayData() {
        Calendar c = Calendar.getInstance();
        String _sqlcom = "";
        ResultSet _rs = null;
        int _row_index = 0;
        Date startDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            c.setTime(this.LastRecordTimestamp);
            // The window runs from 24 hours back to the current record. Rows from earlier than
            // that are not loaded, so every statistic below sees at most one day.
            c.add(Calendar.HOUR, -24);
            startDate = c.getTime();
            _sqlcom = "select * from ModelData where TimeStamp >='" + sdf.format(startDate) + "'";
            _sqlcom += " and TimeStamp <'" + sdf.format(this.LastRecordTimestamp) + "' order by TimeStamp desc";
            _rs = this.owner.dbManager.GetResultSet(_sqlcom);
            // Both arrays are reset before reading, so an empty result leaves one row with a null
            // date and all-zero values.
            this.last24hoursdates = new Date[1];
            this.Last24hourdata = new double[1][this.variables.length];
            if (_rs != null) {
                while (_rs.next()) {
                    String _sdate = _rs.getString("TimeStamp");
                    if (_sdate.contains("T")) {
                        _sdate = _sdate.replace("T", " ");
                    }
                    this.last24hoursdates[_row_index] = sdf.parse(_sdate);
                    for (int i = 0; i < this.variables.length; i++) {
                        if (this.variables[i] != null) {
                            this.Last24hourdata[_row_index][i] = _rs.getDouble(this.variables[i].Name);
                        }
                    }
                    _row_index++;
                    // Each row grows both arrays by one, so after n rows they hold n+1 entries.
                    // For example, 3 rows give length 4, with a null date and zeros in the last
                    // entry. The null-date checks in the statistic methods skip that entry.
                    if (!_rs.isAfterLast()) {
                        resizeArray(_row_index);
                        Date[] temp = new Date[(this.last24hoursdates.length + 1)];
                        System.arraycopy(this.last24hoursdates, 0, temp, 0, this.last24hoursdates.length);
                        this.last24hoursdates = temp;
                    }
                }
            }
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Makes a new table one row taller than the rows already filled, copying rows 0 to
     * _row_index-1. Every row is variables.length wide so variable slots line up with columns.
     */
    public void resizeArray(int _row_index) {
        try {
            double[][] temp = new double[_row_index + 1][this.variables.length];
            for (int i = 0; i < _row_index; i++) {
                System.arraycopy(this.Last24hourdata[i], 0, temp[i], 0, this.variables.length);
            }
            this.Last24hourdata = temp;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Returns -1 for a tag not in RulesMap, which holds only what the last UpdateRulesMap call
     * saw.
     */
    public int getRuleIndex(String ruleTag) {
        int _rule_index = -1;
        try {
            return this.RulesMap.getOrDefault(ruleTag, _rule_index);
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _rule_index;
        }
    }

    /**
     * Returns -1 for an unknown name. The lookup depends on VariablesMap having been rebuilt after
     * variables[] changed.
     */
    public int GetVariableIindex(String VarName) {
        int _varIndex = -1;
        try {
            return this.VariablesMap.getOrDefault(VarName, _varIndex);
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return -1;
        }
    }

    /**
     * Both bounds are strict, so a row stamped exactly at fromDate or toDate is left out. When no
     * row falls inside, the result is -Double.MAX_VALUE.
     */
    public double getMaxForVar(int index, Date fromDate, Date toDate) {
        double _maxval = -Double.MAX_VALUE;
        try {
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate) && this.Last24hourdata[i][index] > _maxval) {
                    _maxval = this.Last24hourdata[i][index];
                }
            }
            return _maxval;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _maxval;
        }
    }

    /**
     * Mirror of getMaxForVar with the same strict bounds. It returns Double.MAX_VALUE when no row
     * falls inside.
     */
    public double getMinForVar(int index, Date fromDate, Date toDate) {
        double _minval = Double.MAX_VALUE;
        try {
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate) && this.Last24hourdata[i][index] < _minval) {
                    _minval = this.Last24hourdata[i][index];
                }
            }
            return _minval;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _minval;
        }
    }

    /**
     * Returns 0.0 both when there are no rows in the window and when the values really average to
     * zero.
     */
    public double getAvgForVar(int index, Date fromDate, Date toDate) {
        double _sum = 0.0d;
        int _count = 0;
        double _avg = 0.0d;
        try {
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate)) {
                    _sum += this.Last24hourdata[i][index];
                    _count++;
                }
            }
            if (_count > 0) {
                _avg = _sum / _count;
            }
            return _avg;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _avg;
        }
    }

    /**
     * With fewer than 3 rows in the window it returns -9999999.0. Otherwise it takes the sorted
     * element at count/2, so for 4 values it takes the upper of the two middle ones, index 2.
     */
    public double getMedianForVar(int index, Date fromDate, Date toDate) {
        double _median = -9999999.0d;
        int _count = 0;
        int _index = 0;
        try {
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate)) {
                    _count++;
                }
            }
            if (_count < 3) {
                return _median;
            }
            double[] _sorted = new double[_count];
            for (int i2 = 0; i2 < this.last24hoursdates.length; i2++) {
                if (this.last24hoursdates[i2] != null && this.last24hoursdates[i2].after(fromDate) && this.last24hoursdates[i2].before(toDate)) {
                    _sorted[_index] = this.Last24hourdata[i2][index];
                    _index++;
                }
            }
            Arrays.sort(_sorted);
            _median = _sorted[_count / 2];
            return _median;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _median;
        }
    }

    /**
     * Population standard deviation around getAvgForVar's mean, dividing by the count. For
     * example, 2,4,4,4,5,5,7,9 have mean 5 and squared deviations summing to 32, and 32/8 = 4
     * gives 2. With no rows the division is 0/0 and the result is NaN.
     */
    public double getSTDForVar(int index, Date fromDate, Date toDate) {
        double _avg = -9999999.0d;
        double _std = 0.0d;
        double _sum = 0.0d;
        int _count = 0;
        try {
            _avg = getAvgForVar(index, fromDate, toDate);
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate)) {
                    _sum += (_avg - this.Last24hourdata[i][index]) * (_avg - this.Last24hourdata[i][index]);
                    _count++;
                }
            }
            _std = Math.sqrt(_sum / _count);
            return _std;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _std;
        }
    }

    /**
     * Returns -9999999.0 below 3 rows. Otherwise the index is count times percentile, truncated:
     * for 10 values, 0.9 picks index 9, the largest, and 0.5 picks index 5.
     */
    public double getPercentileForVar(int index, Date fromDate, Date toDate, double percentile) {
        double _percentileVal = -9999999.0d;
        int _count = 0;
        int _index = 0;
        int _location = 0;
        try {
            for (int i = 0; i < this.last24hoursdates.length; i++) {
                if (this.last24hoursdates[i] != null && this.last24hoursdates[i].after(fromDate) && this.last24hoursdates[i].before(toDate)) {
                    _count++;
                }
            }
            if (_count < 3) {
                return _percentileVal;
            }
            double[] _sorted = new double[_count];
            for (int i2 = 0; i2 < this.last24hoursdates.length; i2++) {
                if (this.last24hoursdates[i2] != null && this.last24hoursdates[i2].after(fromDate) && this.last24hoursdates[i2].before(toDate)) {
                    _sorted[_index] = this.Last24hourdata[i2][index];
                    _index++;
                }
            }
            Arrays.sort(_sorted);
            _location = (int) (_index * percentile);
            _percentileVal = _sorted[_location];
            return _percentileVal;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _percentileVal;
        }
    }

    /**
     * Lag counts back from the newest loaded row, so lag 0 is the row just before the current
     * record. A lag at or beyond the array length returns Double.MAX_VALUE.
     */
    public double getLagValForVar(int index, int lag) {
        try {
            if (lag >= this.Last24hourdata.length) {
                return Double.MAX_VALUE;
            }
            return this.Last24hourdata[lag][index];
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return Double.MAX_VALUE;
        }
    }

    /**
     * Marks the row loaded by getRecordForProcess as processed, so the next call to
     * getRecordForProcess moves on to the next pending row.
     */
    public void UpdateProcessedId() {
        String _sqlcmd = "";
        try {
            _sqlcmd = "Update ModelData set Status = 0 where Id = " + String.valueOf(this.IdLastProcessedRecord);
            this.owner.dbManager.ExeCmd(_sqlcmd);
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Stores a new model version row stamped with the current time. It writes the XML file only
     * after that insert reports success, and it returns false when the XML could not be built or
     * the connection or command failed.
     */
    public boolean UpdateXMLtoDB() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sqlcom = "insert into ModelVersions(TimeStamp,ModelXML) values('";
        boolean flag = false;
        try {
            String xml = ComposeModelXML();
            Date date = new Date();
            if (xml != null) {
                // quotes in the model text are doubled so they stay inside the SQL literal
                sqlcom = sqlcom + formatter.format(date) + "','" + xml.replace("'", "''") + "')";
                if (this.owner.dbManager.OpenConnection("updateModelXML")) {
                    if (this.owner.dbManager.ExeCmd(sqlcom)) {
                        flag = true;
                    }
                    this.owner.dbManager.CloseConnection("updateModelXML");
                }
            }
            if (flag) {
                SaveXML2File(xml);
            }
            return flag;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return flag;
        }
    }

    /**
     * Overwrites the same file on every successful save. A write failure is only logged, so
     * UpdateXMLtoDB still returns true.
     */
    private void SaveXML2File(String xml) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter("c:\\zzz\\model1.xml"));
            writer.write(xml);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Drops and recreates ModelData with the four fixed columns, then one Real column per named
     * variable in slot order, and finally a TimeStamp index. Every stored row is lost. Each
     * statement runs on its own open/close of the connection.
     */
    public Boolean BuildModelDataTable() {
        String _sqlcommand = "";
        try {
            this.owner.dbManager.OpenConnection("BuildDataTable");
            _sqlcommand = "Drop Table ModelData ";
            // The drop's result is ignored, so creation still proceeds when no table existed yet.
            this.owner.dbManager.ExeCmd(_sqlcommand);
            this.owner.dbManager.CloseConnection("BuildDataTable");
            this.owner.dbManager.OpenConnection("BuildDataTable");
            // The fixed column names and order must match CheckDataTableStructure, including the
            // spelling Flages that both methods use.
            _sqlcommand = "Create Table \"ModelData\" (\"Id\" Integer PRIMARY KEY AUTOINCREMENT,\"TimeStamp\" Text, \"Status\" Integer, \"Flages\" Integer ";
            for (int i = 0; i < this.variables.length; i++) {
                if (this.variables[i] != null && this.variables[i].Name != null) {
                    _sqlcommand += "," + this.variables[i].Name + " Real ";
                }
            }
            _sqlcommand += ")";
            this.owner.dbManager.ExeCmd(_sqlcommand);
            this.owner.dbManager.CloseConnection("BuildDataTable");
            this.owner.dbManager.OpenConnection("BuildDataTable");
            // TimeStamp is the column that getRecordForProcess orders by and getLastDayData
            // filters by range.
            _sqlcommand = "Create Index \"ModelData_NDX0\" on \"ModelData\" ( \"TimeStamp\" asc )";
            this.owner.dbManager.ExeCmd(_sqlcommand);
            this.owner.dbManager.CloseConnection("BuildDataTable");
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Makes every ModelData row from d onward pending again, and deletes the alarms, events and
     * operational changes from that time on. Reprocessing then starts from a state with none of
     * those outputs.
     */
    public Boolean ResetHistory(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String _sqlcmd = "update modeldata set Status = -1, Flages = 0 where TimeStamp >='" + formatter.format(d) + "'";
            this.owner.dbManager.ExeCmd(_sqlcmd);
            _sqlcmd = "delete from ModelAlarms where TimeStamp >='" + formatter.format(d) + "'";
            this.owner.dbManager.ExeCmd(_sqlcmd);
            _sqlcmd = "delete from ModelEvents where LastUpdateTimeStamp >='" + formatter.format(d) + "'";
            this.owner.dbManager.ExeCmd(_sqlcmd);
            _sqlcmd = "delete from OperationalChanges where StartDate >='" + formatter.format(d) + "'";
            this.owner.dbManager.ExeCmd(_sqlcmd);
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Copies the database file to a new Backup_<timestamp>.db after closing the connection. A code
     * other than 1 or 2 leaves both names empty, so opening the source fails and the method
     * returns false.
     */
    public Boolean BackupDatabase() throws IOException {
        String _sourceFileName = "";
        String _destinationFileName = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date _d = new Date();
        try {
            // The shared connection is closed before the file is read, so the copy is taken while
            // this code holds no connection to it.
            this.owner.dbManager.CloseConnection("");
            // Code 1 and code 2 each pick their own source field and backup folder.
            if (this.owner.OperationSystemCode == 1) {
                _sourceFileName = this.owner.DatabaseNameWIN;
                _destinationFileName = "C:\\eds_sbc\\database\\Backup_" + formatter.format(_d) + ".db";
            }
            if (this.owner.OperationSystemCode == 2) {
                _sourceFileName = this.owner.DatabaseNameRSP;
                _destinationFileName = "/home/eds_sbc/database/Backup_" + formatter.format(_d) + ".db";
            }
            File sourceFile = new File(_sourceFileName);
            File destFile = new File(_destinationFileName);
            FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
            FileChannel destChannel = new FileOutputStream(destFile).getChannel();
            // Copies sourceChannel.size() bytes from position 0. Names stamped to the second give
            // each backup its own file unless two are taken within the same second.
            destChannel.transferFrom(sourceChannel, 0L, sourceChannel.size());
            return true;
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    public String getKey() {
        return "KEY_PLACEHOLDER";
    }
}
