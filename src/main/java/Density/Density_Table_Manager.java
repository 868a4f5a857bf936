/*
 * Builds and queries a grid-based density table of past good-status records.
 * getDensityVarDefinition picks the quality variables. The two SQL builders then group ModelData
 * rows into cells. A cell's key is the "|"-joined bucket index of each variable inside its
 * validation range, and its Similarity is the row count. On a rebuild that result is stored in the
 * ModelDensity table. Every build then loads ModelDensity into DensityPointsList, computes
 * per-cell shares and a topology score, and writes those back after a rebuild. Lookups parse a key
 * into an index vector, pick the nearest cell by Euclidean distance and leave the answer in the
 * public LastNear and LastCube fields. DoBuildDensityTable must run before any lookup.
 */
package Density;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Density_Table_Manager extends Thread {

    /**
     * Source of the logger, parameters, variable repository and database manager used by every
     * method.
     */
    private edssbc_main owner;

    Thread thread;

    /**
     * One slot per density variable, filled from index 0 with no gaps, with 32 slots in all. The
     * slot index is also the column position in each cell's PointCenter and the position in each
     * key, so the order must not change between building and loading.
     */
    public DensityVar [] DensityVarsList;
    /**
     * One entry per ModelDensity row, sized by setUpPointKeysList and ordered by Similarity
     * descending. Index 0 is therefore the cell holding the most records, which
     * calcRelativeDensity relies on.
     */
    public DensityPoint [] DensityPointsList;
    /**
     * Count query built by buildCountSQLCommand and executed by getRecordsCount.
     */
    private String sqlcount="";
    /**
     * Grouped select built by buildDensitySQLcommand. getDataIntoDensityTable reuses it as the
     * source of an INSERT ... SELECT.
     */
    private String sqldensity="";
    /**
     * Number of ModelData rows that pass the count filters in the last build.
     */
    public int RecordsCout=0;
    /**
     * Wall-clock milliseconds spent by the last DoBuildDensityTable call.
     */
    public long DensityBuildDuration = 0;
    /**
     * Maps a cell key to its index in DensityPointsList, filled during LoadDensityTable. Reloading
     * the same key text overwrites its index.
     */
    public HashMap<String, Integer> PointKeysMap = new HashMap<>();

    // For the moment searching utilities ...
    public double LastNearFoundDistance=Double.MAX_VALUE;
    /**
     * With the distance above, holds the result of the last findNearestCell call that found a
     * cell.
     */
    public String LastNearFoundKey="";

    public String LastRecordDataPointKey = "";

    // Density Table parameters ...
    public double LastCubeFoundDensity=0;
    /**
     * With LastCubeFoundDensity above, these hold the result of the last getDensityTopologyForKey
     * call. The numeric fields are reset to 0 when no cell is found.
     */
    public double LastCubeFoundRelativeDensity=0;
    public double LastCubeFoundTopology=0;
    public String LastCubeFoundPointKey="";
    public int LastCubeFoundDensityIndex=0;

    public double LastLocationNormToNearestCell=0;

    /**
     * Same pattern for storing DENSITY_LastUpdate, parsing it back in checkDensityNeeded, and
     * writing TimeStamp literals into the SQL filters.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Start of the learning window, set by buildCountSQLCommand and read by
     * buildDensitySQLcommand, so the count step must run first.
     */
    Date densityLearnStartDate=new Date();

    /**
     * Sum of Similarity over all loaded cells, i.e. the records covered by the table.
     */
    int totalRecordsInDensityTable;

    /**
     * Number of buckets across each variable's validation range. For example, a range of 0 to 50
     * gives an interval size of 0.5.
     */
    public  int Intervals = 100;

    public Density_Table_Manager (edssbc_main obj) {

        try {
            owner= obj;
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.LOW.toString(),"Density table learning object was loaded");

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }

    /**
     * Rebuilds ModelDensity from ModelData when checkDensityNeeded says so. Otherwise it only
     * reloads the existing table and recomputes the in-memory values.
     */
    public void Build_Density_Sync() {

        try {

            if  (!checkDensityNeeded()){
                DoBuildDensityTable(false);
            }else{
                DoBuildDensityTable(true);

            }


        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }

    /**
     * Returns true when DENSITY_LastUpdate is missing, empty or unparsable, or is at least one
     * whole day old.
     */
    private boolean checkDensityNeeded(){
        String _sdate="";

        Date _date = new Date();
        Date _now = new Date();
        long _days = 0;
        try {
            _sdate = owner.myParameters.getParameterValues("DENSITY_LastUpdate");

            if (_sdate == null) return true;
            if (_sdate.equals("")) return true;

            _date = sdf.parse(_sdate);

            // Calc Days Difference
            long LastReadingDuration = _now.getTime() - _date.getTime();

            // Convert from MSC to days
            _days = LastReadingDuration / (1000 * 60 * 60 * 24);

            // Integer division truncates. For example, 23 hours ago gives 0 days and no rebuild,
            // while 25 hours ago gives 1 day and a rebuild.
            if (_days < 1) return false;

            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            // A parse failure is treated as stale so that a rebuild runs.
            return true;
        }
    }


    public void DoBuildDensityTable(boolean rebuild){

       Boolean _answer = true;

        try{

            // Start timer
            Date _start = new Date();

            // Every later step needs DensityVarsList, so a failure here stops the whole build.
            _answer = getDensityVarDefinition();
            if (!_answer) return;

            // Also sets densityLearnStartDate, which the density query reuses. The result of
            // getRecordsCount only gates the rebuild branch.
            _answer = buildCountSQLCommand(true);

            _answer = getRecordsCount();

            // The old table is dropped first because rebuildDensityTable issues a plain Create
            // Table. Each later step runs only if the previous ones returned true.
            if (rebuild && _answer) {

                // Drop Current Density Table
                dropOldDensityTable();

                // ReCreate Density Table
                _answer = rebuildDensityTable();

                // Create SQl Build Desity Cmomand
                _answer = _answer && buildDensitySQLcommand();

                // Fill Density Table
                _answer = _answer && getDataIntoDensityTable();

            }

            // Intial Density Points Array
            setUpPointKeysList();

            // Load Density table into Density Array
            LoadDensityTable();

            // Calc Density PDF
            calcRelativeDensity();

            // Calc Topology
            calcTopology();

            // End Timer
            Date _end = new Date();

            // Results and the timestamp are written only after a successful rebuild, so a
            // load-only run does not reset the one-day clock.
            if (rebuild && _answer) {

                // Write calc results back on the database
                updateDensityTableOnDB();

                // Save Current Save Timestamp
                owner.myParameters.setParameterValues("DENSITY_LastUpdate", sdf.format(_end));
            }

            // Calc Overhead Duration
            DensityBuildDuration = _end.getTime() - _start.getTime();

            // 2*60*1000 is 120000 ms, i.e. two minutes.
            if (DensityBuildDuration > 2*60*1000) {

                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.WARNING.toString(), definitions.SeverityLevel.HIGH.toString(), "Density Table build duration is too long.");
            }

            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "Density Table build duration is (Mili Sec): " + String.valueOf(DensityBuildDuration));

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }


    /**
     * Sizes DensityPointsList to the current ModelDensity row count so LoadDensityTable can fill
     * it by index. It must run right before that load.
     */
    private void setUpPointKeysList(){

        int _NN = 0;

        try{

            String _sqlcmd = "Select count(*) as NN from ModelDensity";

            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);
            _rs.next();
            _NN = _rs.getInt("NN");

            DensityPointsList = new DensityPoint[_NN];

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Reads ModelDensity into DensityPointsList, densest cell first. The variable columns come
     * first in DensityVarsList order, so they can be read by position into PointCenter.
     */
    public Boolean LoadDensityTable(){

        int _count = 0;

        int _index = 0;

        try{
            String _sqlcmd;

            _sqlcmd = "Select ";

            for (int i = 0; i < DensityVarsList.length; i++) {

                if (DensityVarsList[i]!=null) {

                    if (_count > 0) {
                        _sqlcmd = _sqlcmd + ",";
                    }

                    _count +=1;

                    _sqlcmd = _sqlcmd +  DensityVarsList[i].VarName;

                }

            }

            // The Similarity-descending order is what makes index 0 the maximum in
            // calcRelativeDensity. It also makes findNearestCell prefer denser cells on ties.
            _sqlcmd = _sqlcmd + ",PointKey,Similarity,RelativeSimilarity,Topology from ModelDensity order by Similarity Desc ";

            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);

            while (_rs.next()) {

                DensityPointsList[_index] = new DensityPoint();
                DensityPointsList[_index].PointCenter = new double [_count];

                // JDBC columns are 1-based, so column k goes to PointCenter[k-1].
                for (int k = 1; k <= _count; k++) {
                    DensityPointsList[_index].PointCenter[k-1] = _rs.getDouble(k);
                }

                DensityPointsList[_index].Key = _rs.getString("PointKey");

                DensityPointsList[_index].Similar = _rs.getInt("Similarity");

                // build point vector
                String _s = DensityPointsList[_index].Key ;
                // The key "25|40|" becomes "25 40 ", and split drops the trailing empty string,
                // giving the vector [25, 40].
                _s = _s.replace("|"," ");
                String [] _ketPoints = _s.split(" ");

                DensityPointsList[_index].PointVector = new int [_ketPoints.length];

                for (int i = 0; i < _ketPoints.length ; i++) {
                    DensityPointsList[_index].PointVector [i] = Integer.parseInt(_ketPoints[i]);
                }

                // add density point to Map
                PointKeysMap.put(DensityPointsList[_index].Key,_index);

                _index+=1;

            }

            _rs.close();

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Copies limits and statistics of each variable that is quality but not operational into the
     * next free slot. Returns false if anything throws, for example when there are more than 32
     * such variables.
     */
    private Boolean getDensityVarDefinition(){

        int _count=0;

        try {

            DensityVarsList = new DensityVar[32];

            // The point array is reset here and sized properly later by setUpPointKeysList.
            DensityPointsList = new DensityPoint[1];

            for (int i = 0; i < owner.myDataRepositry.variables.length ; i++){

                // If this a Quality Variable then add to density list
                if    ((owner.myDataRepositry.variables[i]!=null)&&(owner.myDataRepositry.variables[i].QualityVariable)&&(!owner.myDataRepositry.variables[i].OperationalVariable)){

                    DensityVarsList[_count] = new DensityVar(owner);

                    DensityVarsList[_count].VarName = owner.myDataRepositry.variables[i].Name;

                    DensityVarsList[_count].VarMin = owner.myDataRepositry.variables[i].UserMinimum;

                    DensityVarsList[_count].VarMax = owner.myDataRepositry.variables[i].UserMaximum;

                    DensityVarsList[_count].VarStateMin = owner.myDataRepositry.variables[i].StatMinimum;

                    DensityVarsList[_count].VarStateMax = owner.myDataRepositry.variables[i].StatMaximum;

                    DensityVarsList[_count].RoundFactor = owner.myDataRepositry.variables[i].RoundFactor;

                    DensityVarsList[_count].IntervalSize = (DensityVarsList[_count].VarValidHigh - DensityVarsList[_count].VarValidLow) / Intervals;

                    if (DensityVarsList[_count].IntervalSize == 0) {
                        DensityVarsList[_count].IntervalSize =  (DensityVarsList[_count].VarValidHigh - DensityVarsList[_count].VarValidLow) * 0.01d;
                    }

                    DensityVarsList[_count].VarValidLow = owner.myDataRepositry.variables[i].ValidationLow;

                    DensityVarsList[_count].VarValidHigh = owner.myDataRepositry.variables[i].ValidationHigh;

                    DensityVarsList[_count].VarTopology = owner.myDataRepositry.variables[i].TopologyType;

                    DensityVarsList[_count].VarTarget = owner.myDataRepositry.variables[i].TopologyTarget;

                    DensityVarsList[_count].VarAverage = owner.myDataRepositry.variables[i].Average;

                    DensityVarsList[_count].VarStd = owner.myDataRepositry.variables[i].STD;

                    DensityVarsList[_count].VarLowGood = owner.myDataRepositry.variables[i].TopologyGoodLow;

                    DensityVarsList[_count].VarHighGood = owner.myDataRepositry.variables[i].TopologyGoodHigh;

                    double _3std = 3 * owner.myDataRepositry.variables[i].STD;

                    double _smallcube = (DensityVarsList[_count].VarValidHigh - DensityVarsList[_count].VarValidLow) / Intervals;

                    if (_smallcube > 0) {
                        DensityVarsList[_count].DensityCubeDistance = (int)Math.round(_3std / _smallcube);
                    }else{
                        DensityVarsList[_count].DensityCubeDistance = 5;
                    }

                    if (DensityVarsList[_count].DensityCubeDistance < 5) {
                        DensityVarsList[_count].DensityCubeDistance = 5;
                    }

                    DensityVarsList[_count].DensityCubeDistance = 25;

                    // Lets the repository variable find its slot in DensityVarsList.
                    owner.myDataRepositry.variables[i].DensityVarIndex = _count;

                    _count+=1;

                }

            }

        return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Builds a count over ModelData rows with a TimeStamp, Status <= 0 and a TimeStamp no older
     * than the learning window. With filterlimits, it also keeps only rows whose density variables
     * lie within their validation limits.
     */
    private Boolean buildCountSQLCommand(Boolean filterlimits){

        String _densityStartDateString="";
        int _daysBack = 0;
        Calendar _c = Calendar.getInstance();

        try {

            sqlcount = "select count(*) as NN ";

            sqlcount = sqlcount + " from ModelData ";

            sqlcount = sqlcount + " where TimeStamp is not null ";

            // Filter by database limits ...
            if (filterlimits) {
                for (int i = 1; i < DensityVarsList.length; i++) {

                    if (DensityVarsList[i] != null) {
                        sqlcount = sqlcount + " and " + DensityVarsList[i].VarName + ">=" + (String.valueOf(DensityVarsList[i].VarValidLow));
                        sqlcount = sqlcount + " and " + DensityVarsList[i].VarName + "<=" + (String.valueOf(DensityVarsList[i].VarValidHigh));
                    }

                }
            }

            // Filter good state
            sqlcount = sqlcount+ " and (Status <= 0) ";

            // Start of the density period, given as days back from now
            _densityStartDateString= owner.myParameters.getParameterValues("LEARNING_StartOfDensityPeriod");
            // The parameter holds a number of days back from now. For example, "90" moves the
            // start date 90 days before the current date.
            _daysBack = calcDaysBack(_densityStartDateString);
            _c.add(Calendar.DATE, -_daysBack);
            densityLearnStartDate = _c.getTime();

            sqlcount = sqlcount+ " and TimeStamp >= '" + sdf.format(densityLearnStartDate) + "'";

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Parses the days-back parameter. Null or non-numeric text is logged and replaced by 365.
     */
    private int calcDaysBack(String daysBack){
        try {
            return Integer.parseInt(daysBack);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return 365;
        }
	}

    /**
     * Runs sqlcount and stores the single NN value in RecordsCout.
     */
    private boolean getRecordsCount(){

        ResultSet _rs = null;

        int _NN;

        try {

            _rs = owner.dbManager.GetResultSet(sqlcount);

            if (_rs != null) {
                _rs.next();
                _NN = _rs.getInt("NN");
                RecordsCout = _NN;
            }

            _rs.close();

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Builds a select with one column per variable, then Key and Similar, grouped by cell. Each
     * variable column is the average of its rounded values, so it gives the mean position of the
     * records in that cell. At least one density variable is required: slot 0 is read directly
     * below, and a null there throws and returns false.
     */
    private Boolean buildDensitySQLcommand(){

        try{
            sqldensity = "select ";

            for (int i = 0; i < DensityVarsList.length; i++) {
                if (DensityVarsList[i]!=null){
                    sqldensity = sqldensity + "ROUND(avg(round(" + DensityVarsList[i].VarName + "," + String.valueOf(DensityVarsList[i].RoundFactor) + ")),"  + String.valueOf(DensityVarsList[i].RoundFactor) + ") as " + DensityVarsList[i].VarName +" , ";
                }
            }

            // Builds the key expression as round((value - ValidLow) / IntervalSize) cast to int
            // and then text, followed by "|". For example, low 0, high 50, 100 intervals gives
            // size 0.5, and value 12.3 maps to 24.6, which rounds to "25|".
            for (int i = 0; i < DensityVarsList.length; i++) {
                if (DensityVarsList[i]!=null){
                    // Slots are filled from 0 without gaps, so i > 0 means this is not the first
                    // variable and needs the || concatenation.
                    if (i > 0) {
                        sqldensity = sqldensity + " || ";
                    }

                    // Recomputed here because the validation limits are set by now.
                    DensityVarsList[i].IntervalSize = (DensityVarsList[i].VarValidHigh - DensityVarsList[i].VarValidLow)/ Intervals;

                    if (DensityVarsList[i].VarMin >= 0) {
                        sqldensity = sqldensity + "cast(cast(round((" + DensityVarsList[i].VarName + "-(" + String.valueOf(DensityVarsList[i].VarValidLow) + "))/" + String.valueOf(DensityVarsList[i].IntervalSize) + ",0) as int) as Text) || '|'";
                    }else{
                        sqldensity = sqldensity + "cast(cast(round((" + DensityVarsList[i].VarName + "-(" + String.valueOf(DensityVarsList[i].VarValidLow) + "))/" + String.valueOf(DensityVarsList[i].IntervalSize) + ",0) AS int) as Text) || '|'";
                    }

                }
            }

            sqldensity = sqldensity + " as Key ";

            // Similar is the number of records that fall into the cell.
            sqldensity = sqldensity + ", count(*) as Similar ";

            sqldensity = sqldensity + " from ModelData ";

            sqldensity = sqldensity + " where ";

            sqldensity = sqldensity + DensityVarsList[0].VarName + ">=" + (String.valueOf(DensityVarsList[0].VarValidLow));
            sqldensity = sqldensity + " and " + DensityVarsList [0].VarName + "<=" + (String.valueOf(DensityVarsList[0].VarValidHigh));

            for (int i = 1; i < DensityVarsList.length; i++) {

                if (DensityVarsList[i]!=null){
                    sqldensity = sqldensity + " and " + DensityVarsList[i].VarName + ">=" + (String.valueOf(DensityVarsList[i].VarValidLow));
                    sqldensity = sqldensity + " and " + DensityVarsList[i].VarName + "<=" + (String.valueOf(DensityVarsList[i].VarValidHigh));
                }

            }

            // Filter good data .
            sqldensity = sqldensity + " and (Status <= 0)";
            // Uses the same window start as the count query.
            sqldensity = sqldensity + " and TimeStamp >= '" + sdf.format(densityLearnStartDate) + "'";


            // The key expression is repeated because the Key alias is not used in the grouping.
            sqldensity = sqldensity + " Group By ";

            for (int i = 0; i < DensityVarsList.length ;i++){
                if (DensityVarsList[i]!=null){
                    if (i > 0) {
                        sqldensity = sqldensity + " || ";
                    }

                    DensityVarsList[i].IntervalSize = (DensityVarsList[i].VarValidHigh - DensityVarsList[i].VarValidLow) / Intervals;

                    if (DensityVarsList[i].VarValidLow >= 0) {
                        sqldensity = sqldensity + "cast(cast(round((" + DensityVarsList[i].VarName +'-' + String.valueOf(  DensityVarsList[i].VarValidLow) + ")/" + String.valueOf(DensityVarsList[i].IntervalSize) + ",0) AS int) as Text) || '|'";
                    }else{
                        sqldensity = sqldensity + "cast(cast(round((" + DensityVarsList[i].VarName + "-(" + String.valueOf(DensityVarsList[i].VarValidLow) + "))/" + String.valueOf(DensityVarsList[i].IntervalSize) + ",0) AS int) as Text) || '|'";
                    }

                }
            }

            sqldensity = sqldensity + " order by count(*) desc ";

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
       }
    }

    /**
     * Creates ModelDensity with one numeric column per variable plus the fixed columns. The last
     * four columns allow null because they are filled only later, by updateDensityTableOnDB.
     */
    private boolean rebuildDensityTable(){

        String _sqlcmd = "";

        try{
            _sqlcmd = "Create Table ModelDensity (";

            for (int i = 0; i < DensityVarsList.length;i++) {
                if (DensityVarsList[i] != null) {
                    _sqlcmd = _sqlcmd + DensityVarsList[i].VarName + " Numeric Not Null,";
                }
            }

            _sqlcmd = _sqlcmd + "PointKey Text Not Null,";
            _sqlcmd = _sqlcmd + "Similarity numeric Not Null,";
            _sqlcmd = _sqlcmd + "RelativeSimilarity numeric Null,";
            _sqlcmd = _sqlcmd + "Topology numeric Null,";
            _sqlcmd = _sqlcmd + "Normal numeric Null,";
            _sqlcmd = _sqlcmd + "Accumulate numeric Null)";

            return owner.dbManager.ExeCmd(_sqlcmd);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }

    }

    /**
     * Any failure is only logged and the ExeCmd result is ignored, so the rebuild continues even
     * if there was no table to drop.
     */
    private void dropOldDensityTable(){
        String _sqlcmd = "";

        try{

            _sqlcmd = "Drop table ModelDensity";

            owner.dbManager.ExeCmd(_sqlcmd);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Fills ModelDensity with a single INSERT ... SELECT that prefixes sqldensity with a column
     * list.
     */
    private boolean getDataIntoDensityTable(){

        ResultSet _rs = null;
         int _count=0;

        try{

            String _sqlcmd = "Insert into ModelDensity (";

            // sqldensity is executed once here and its result set closed at once. The variable
            // column list is appended only when a result set came back.
            _rs = owner.dbManager.GetResultSet(sqldensity);

            if (_rs != null) {
                _rs.close();

                // If result returned
                for (int i = 0 ; i < DensityVarsList.length ; i++) {
                    if (DensityVarsList[i]!=null) {
                        if (_count > 0) {
                            _sqlcmd = _sqlcmd + ",";
                        }
                        _sqlcmd = _sqlcmd + DensityVarsList[i].VarName;
                        _count+=1;
                    }
                }

            }

            // The target columns line up by position with the select: the variables, then Key into
            // PointKey, then Similar into Similarity.
            _sqlcmd = _sqlcmd + ",PointKey,Similarity) ";

            _sqlcmd = _sqlcmd + sqldensity;

            return owner.dbManager.ExeCmd(_sqlcmd);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }

    }

    /**
     * Computes for each cell its share of all records rounded to four digits, its count relative
     * to the densest cell, and the running total of shares. For example, counts 50, 30 and 20 give
     * shares 0.5, 0.3 and 0.2, Normal values 1, 0.6 and 0.4, and Accumulate values 0.5, 0.8 and
     * 1.0. Each cell's Accumulate adds its own share to the previous cell's.
     */
    private boolean calcRelativeDensity() {

        int _sum = 0;
        double _max=0;
        double _d;

        try{

            for (int i = 0 ; i < DensityPointsList.length ; i++) {
                _sum = _sum + DensityPointsList[i].Similar;
            }

            totalRecordsInDensityTable = _sum;

            for (int i = 0 ; i < DensityPointsList.length ; i++) {
                _d = (double) DensityPointsList[i].Similar / _sum;
                // four digits ..
                _d = ((double) Math.round(_d*10000))/10000;
                DensityPointsList[i].Relative = _d;

                // Calc the Normalized Similarity
                if (i==0) {
                    _max = DensityPointsList[i].Similar;
                    DensityPointsList[i].Normal = 1d;
                    DensityPointsList[i].Accumulate = DensityPointsList[i].Relative;
                }else{
                    // Similar is an int but _max is a double, so this is a real-valued division.
                    DensityPointsList[i].Normal = DensityPointsList[i].Similar / _max;
                    DensityPointsList[i].Accumulate = DensityPointsList[i-1].Accumulate + DensityPointsList[i].Relative;
                }

            }

            return true;

       } catch (Exception e) {
           owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
           return false;
        }

    }

    /**
     * Sets each cell's Topology to the mean of calcVarTopology over all non-null variables.
     */
    private boolean calcTopology() {

        double _topologySun = 0;
        double _topology = 0;

        try {

            int _varCount = (int) java.util.Arrays.stream(DensityVarsList).filter(java.util.Objects::nonNull).count();

            for (int i = 0; i < DensityPointsList.length; i++) {

                _topologySun = 0;

                for (int j = 0; j < DensityVarsList.length  ; j++) {

                   if (DensityVarsList[j]!=null) {

                       // j serves both as the variable slot and as the PointCenter index, which
                       // holds because slots and loaded columns share the same order.
                       _topology = calcVarTopology(i, j);

                       _topologySun = _topologySun + _topology;
                   }
                }

                DensityPointsList[i].Topology = _topologySun / _varCount;

            }

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }

    }

    /**
     * Writes the computed Relative, Topology, Accumulate and Normal values back with one UPDATE
     * per cell, matched by PointKey.
     */
    private boolean updateDensityTableOnDB() {

        try {

            for (int i = 0; i < DensityPointsList.length; i++) {

                String _sqlcmd = "update ModelDensity set RelativeSimilarity = " + String.valueOf(DensityPointsList[i].Relative);

                _sqlcmd = _sqlcmd + ", Topology = " + String.valueOf(DensityPointsList[i].Topology);

                _sqlcmd = _sqlcmd + ", Accumulate = " + String.valueOf(DensityPointsList[i].Accumulate);

                _sqlcmd = _sqlcmd + ", Normal = " + String.valueOf(DensityPointsList[i].Normal);

                _sqlcmd = _sqlcmd + " where PointKey = '" + DensityPointsList[i].Key + "'";

                owner.dbManager.ExeCmd(_sqlcmd);

            }

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }


    // Returns the topology of a single variable at the given density point
    private double calcVarTopology(int PointIndex, int VarIndex){

        double  _topology = 0;
        double  _highlimit;
        double  _lowlimit;
        double  _varval = 0;
        double  _target = 0;

        try{

            // MAX scores a cell linearly between the user minimum and maximum. For example, min 0,
            // max 10 and value 7 give 0.7. A zero or negative span gives 0.
            if (DensityVarsList[VarIndex].VarTopology == definitions.TopologyType.MAX) {

                _highlimit = DensityVarsList[VarIndex].VarMax;

                _lowlimit = DensityVarsList[VarIndex].VarMin;

                _varval = DensityPointsList[PointIndex].PointCenter[VarIndex];

                if (_highlimit - _lowlimit > 0)
                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);
                else
                    _topology = 0;

            }

            // MIN is the reverse of MAX, so the same example gives 0.3.
            if (DensityVarsList[VarIndex].VarTopology == definitions.TopologyType.MIN) {

                _highlimit = DensityVarsList[VarIndex].VarMax;

                _lowlimit = DensityVarsList[VarIndex].VarMin;

                _varval = DensityPointsList[PointIndex].PointCenter[VarIndex];

                if (_highlimit - _lowlimit > 0) {
                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);
                    _topology = 1 - _topology;
                }else
                    _topology = 0;
            }

            // OPTIMUM gives 1 at the target and falls linearly to 0 at the user minimum and
            // maximum. For example, min 0, max 10 and target 6: value 8 gives 1 - 2/4 = 0.5, and
            // value 3 gives 3/6 = 0.5.
            if (DensityVarsList[VarIndex].VarTopology == definitions.TopologyType.OPTIMUM) {

                _highlimit = DensityVarsList[VarIndex].VarMax;

                _lowlimit = DensityVarsList[VarIndex].VarMin;

                _varval = DensityPointsList[PointIndex].PointCenter[VarIndex];

                _target = DensityVarsList[VarIndex].VarTarget;

                if (_varval >= _target) {

                     _highlimit = DensityVarsList[VarIndex].VarMax;

                    _lowlimit = _target;

                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);

                    _topology = 1 - _topology;

                }else{

                    _highlimit = _target;

                    _lowlimit = DensityVarsList[VarIndex].VarMin;

                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);
                }
            }

            // RANG is the reverse of OPTIMUM, giving 0 at the target and 1 at either limit. With
            // the same limits, value 10 gives 1 and value 3 gives 0.5. Any other topology type
            // leaves the score at 0.
            if (DensityVarsList[VarIndex].VarTopology==definitions.TopologyType.RANG) {

                _highlimit = DensityVarsList[VarIndex].VarMax;

                _lowlimit = DensityVarsList[VarIndex].VarMin;

                _varval = DensityPointsList[PointIndex].PointCenter[VarIndex];

                _target = DensityVarsList[VarIndex].VarTarget;

                if (_varval >= _target) {

                    _highlimit = DensityVarsList[VarIndex].VarMax;

                    _lowlimit = _target;

                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);
                }else{

                    _highlimit = _target;

                    _lowlimit = DensityVarsList[VarIndex].VarMin;

                    _topology = (_varval - _lowlimit) / (_highlimit - _lowlimit);
                    _topology = 1 - _topology;
                }
            }

            return _topology;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return 0;
        }
    }

    /**
     * Index vector of the key last passed to findNearestCell, overwritten on each call.
     */
    public int [] CheckedKey;

    /**
     * Returns the index of the cell whose bucket vector is closest in Euclidean distance to the
     * key, or -1 on failure. For example, key "25|40|" against cell [24, 42] gives sqrt(1 + 4),
     * about 2.236. A strict < keeps the first, and therefore densest, of several equally close
     * cells. With no cells, index -1 is read, throws, and the method returns -1.
     */
    public int findNearestCell(String key) {

        double _minDistance = Double.MAX_VALUE;

        int _indexOfNearestCell = -1;

        try {
            String _s = key.replace("|", " ");
            String[] _svector = _s.split(" ");

            CheckedKey = new int[_svector.length];

            for (int i = 0; i < _svector.length; i++) {
                CheckedKey[i] = Integer.parseInt(_svector[i]);
            }

            for (int i = 0; i < DensityPointsList.length; i++) {

                double _sum = 0;

                // Loops over the cell's vector length, so a key with fewer parts than the cell
                // throws and returns -1.
                for (int j = 0; j < DensityPointsList[i].PointVector.length; j++) {
                    _sum = _sum + (CheckedKey[j] - DensityPointsList[i].PointVector[j]) * (CheckedKey[j] - DensityPointsList[i].PointVector[j]);
                }

                double _distance = Math.pow(_sum, 0.5d);

                if (_distance < _minDistance) {
                    _minDistance = _distance;
                    _indexOfNearestCell = i;
                }

                // An exact match cannot be beaten, so the search stops early.
                if (_distance == 0) break;
            }

            LastNearFoundDistance = _minDistance;

            LastNearFoundKey = DensityPointsList[_indexOfNearestCell].Key;

        } catch (Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            _indexOfNearestCell = -1;
        }

        return _indexOfNearestCell;

    }

    /**
     * Resolves a key to its nearest cell and copies that cell's count, share, topology and key
     * into the LastCube fields. Returns true even when no cell is found. In that case
     * LastCubeFoundDensityIndex is -1 and LastCubeFoundPointKey keeps the requested key.
     */
    public Boolean getDensityTopologyForKey(String key){

        try{
            LastCubeFoundPointKey = key;

            LastCubeFoundDensityIndex = findNearestCell(key);

            if (LastCubeFoundDensityIndex!=-1) {

               LastCubeFoundDensity = DensityPointsList[LastCubeFoundDensityIndex].Similar;
               LastCubeFoundRelativeDensity = DensityPointsList[LastCubeFoundDensityIndex].Relative;
               LastCubeFoundTopology = DensityPointsList[LastCubeFoundDensityIndex].Topology;
               LastCubeFoundPointKey = DensityPointsList[LastCubeFoundDensityIndex].Key;

            }else{

               LastCubeFoundDensity = 0;
               LastCubeFoundRelativeDensity = 0;
               LastCubeFoundTopology = 0;

            }

            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }

    }

}
