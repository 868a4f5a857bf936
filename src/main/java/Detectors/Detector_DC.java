/*
 * Computes a normalised change score over all quality variables, stores it per record timestamp in
 * the ModelMulti table, and feeds a limit check on it into the shared Calc_State machine. Evaluate
 * is the entry point: it stamps the check time, gates on block rules and builds the score from
 * current and lagged values. It then writes the score through recordDC2DB, shifts Curr_value into
 * Priv_Value, compares the score against P1 and calls Calc_State. recordDC2DB chooses update or
 * insert by asking recordExist whether exactly one row already has this timestamp.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Detector_DC extends Detector {

    edssbc_main owner;
    int Index;
    public String DetectorMsg ;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Detector_DC(edssbc_main main ,int _index) {
        try {
            owner = main;
            Index = _index;
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());

        }
    }

    /**
     * Null until a message is first assigned; after that, the text left by the last Evaluate.
     */
    public String getLastDetectorMsg() {
        return DetectorMsg;
    }

    public boolean Evaluate() {
        double _sum = 0;
        double _d = 0;
        double _low = 0;
        double _high = 0;
        double _lastVal = Double.MAX_VALUE;
        double _lagVal = Double.MAX_VALUE;
        Boolean _DetectorTriggerCondition = false;
        try {
            owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
            int _Rule_on_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOnRule);
            int _Rule_off_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOffRule);
            Boolean _Detector_Rules_State = Calc_Detector_Rules(owner, Index, _Rule_on_index, _Rule_off_index);
            String Combination_Name = owner.myDataRepositry.Detectors[Index].DetectorKey;
            double _p1 = owner.myDataRepositry.Detectors[Index].P1;
            double _p2 = owner.myDataRepositry.Detectors[Index].P2;
            double _p3 = owner.myDataRepositry.Detectors[Index].P3;
            // P2 is truncated toward zero to give the lag passed to getLagValForVar; for example,
            // 3.7 becomes 3.
            int _lag = (int)_p2;
            for (int i=0;i <owner.myDataRepositry.variables.length;i++) {
               if (owner.myDataRepositry.variables[i] != null) {
                   if (owner.myDataRepositry.variables[i].QualityVariable) {
                       _high =  owner.myDataRepositry.variables[i].UserMaximum;
                       _low =  owner.myDataRepositry.variables[i].UserMinimum;
                       _lastVal =  owner.myDataRepositry.variables[i].CurrentValue;
                       _lagVal =  owner.myDataRepositry.getLagValForVar(i,_lag);
                       // Double.MAX_VALUE marks a missing lagged value, so that variable adds
                       // nothing to the sum. Example: range 0 to 100 with 50 now and 40 lagged
                       // gives 0.1, and range 0 to 10 with 2 now and 5 lagged gives -0.3. The sum
                       // of squares is 0.01 + 0.09 = 0.1, and its root is about 0.316.
                       if (_lagVal != Double.MAX_VALUE) {
                           // When UserMaximum equals UserMinimum, the double division gives
                           // infinity or NaN instead of throwing.
                           _d = (_lastVal - _lagVal) / (_high - _low);
                           _sum = _sum + (_d * _d);
                       }
                   }
               }
            }
            // With no quality variables, or none with a lagged value, the sum stays 0 and so does
            // the score.
            _sum = Math.sqrt(_sum);
            // The score is written on every call, before the rule gate is checked and regardless
            // of its result.
            recordDC2DB(_sum);
            // Order matters: the old score moves to Priv_Value before Curr_value is overwritten.
            owner.myDataRepositry.Detectors[Index].Priv_Value = owner.myDataRepositry.Detectors[Index].Curr_value;
            owner.myDataRepositry.Detectors[Index].Curr_value = _sum;
            if (_Detector_Rules_State) { // if the rule conditions are met
                // The comparison is strictly greater: with P1 at 0.3 the 0.316 example triggers,
                // but a score equal to P1 does not.
                if (_sum > _p1) {
                    DetectorMsg = "Process noise :" + String.valueOf(_sum) + " is above limit which is :" + String.valueOf(_p1);
                    _DetectorTriggerCondition = true;
                }
                else {
                    DetectorMsg = "";
                    _DetectorTriggerCondition = false;
                }
            }
            else {
                _DetectorTriggerCondition = false;  // rule conditions are not met, the detector cannot trigger
            }
            int _old_detector_state = owner.myDataRepositry.Detectors[Index].Status;
            Boolean _alarmState = Calc_State(owner,Index,_DetectorTriggerCondition);
            int _new_detector_state = owner.myDataRepositry.Detectors[Index].Status;
            // Every listed transition clears the message, so the above-limit text survives only
            // while Status does not change between those pairs.
            setMessages(_old_detector_state,_new_detector_state,0);
            return _alarmState;
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Each handled transition sets DetectorMsg to empty. Combinations not listed, such as staying
     * in 1 or 2, keep the current text.
     */
    private void setMessages(int _old_detector_state, int _new_detector_state,int combination_index) {
        try {
            if (_old_detector_state == 0 && _new_detector_state == 1) {
                DetectorMsg = "" ;
            }
            if (_old_detector_state == 1 && _new_detector_state == 2) {
                DetectorMsg = "" ;
            }
            if (_old_detector_state == 1 && _new_detector_state == 3) {
                DetectorMsg = "" ;
            }
            if (_old_detector_state == 2 && _new_detector_state == 4) {
                DetectorMsg = "";
            }
            if (_old_detector_state == 3 && _new_detector_state == 1) {
                DetectorMsg = "";
            }
            if (_old_detector_state == 3 && _new_detector_state == 0) {
                DetectorMsg = "";
            }
            if (_old_detector_state == 4 && _new_detector_state == 0) {
                DetectorMsg = "";
            }
        }
        catch(Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void recordDC2DB(double val) {
        try {
            if (recordExist()) {
                updateDatabase(val);
            }
            else {
                insertDatabase(val);
            }
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Returns true only when exactly one row matches. Zero rows, several rows, a null result set
     * or any exception give false, which sends recordDC2DB to the insert path.
     */
    private Boolean recordExist() {
        String _sqlcommand ="";
        ResultSet _rs;
        int _NN = -1;
        try
        {
            // The timestamp is formatted to whole seconds, so records within the same second share
            // one row key.
            _sqlcommand = "select count(*) NN from  ModelMulti where timestamp ='" + sdf.format(owner.myDataRepositry.LastRecordTimestamp) + "'";
            owner.dbManager.OpenConnection("Detector_DC");
            _rs = owner.dbManager.GetResultSet(_sqlcommand);
            if (_rs != null) {
                _NN = _rs.getInt("NN");
                if (_NN == 1) {
                    return true ;
                }
                else {
                    return false ;
                }
            }
            else {
                return false ;
            }
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Inserts one row keyed by the record time, with the wall-clock time as LastProcessTime and
     * '*' for both PointKey and Combination.
     */
    private void insertDatabase(double BM) {
        String _sqlcommand = "";
        Date theNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            _sqlcommand = "insert into ModelMulti (TimeStamp,LastProcessTime,PointKey,BM,Combination) Values (";
            _sqlcommand = _sqlcommand + "'" + sdf.format(owner.myDataRepositry.LastRecordTimestamp.getTime()) + "',";
            _sqlcommand = _sqlcommand + "'" + sdf.format(theNow) + "','*',";
            _sqlcommand = _sqlcommand + String.valueOf(BM) + ",'*')";
            owner.dbManager.ExeCmd(_sqlcommand);
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Rewrites LastProcessTime and BM on every row whose TimeStamp equals the record time
     * formatted to the second.
     */
    private void updateDatabase(double BM) {
        String _sqlcommand = "";
        Date theNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try

        {
            _sqlcommand = "update ModelMulti set LastProcessTime = '" + sdf.format(theNow) + "', BM = " + String.valueOf(BM) ;
            _sqlcommand = _sqlcommand + " where TimeStamp ='" + sdf.format(owner.myDataRepositry.LastRecordTimestamp.getTime()) + "'";
            owner.dbManager.ExeCmd(_sqlcommand);
        }
        catch (Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
}
