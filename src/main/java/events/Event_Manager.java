/*
 * Evaluates each active detector in the repository on every call to runDetectors, dispatching on
 * its DetectorType string to a wrapper that builds a detector object for that index, calls
 * Evaluate and keeps its message. Only the fixed-value and rule-violation wrappers feed their
 * result into an alarm lifecycle held in currentEventAlarms, a growing array, with
 * CurrentEventAlarmsKeys pointing each detector's "type|key" at its open alarm. An alarm starts
 * PENDING, becomes TRIGGERED once its duration exceeds the detector's DelayBeforeTrigger, and ends
 * CLOSED or CANCEL on a false result. Times come from the repository's LastRecordTimestamp, and
 * the model event status is refreshed after each pass.
 */
package events;

import Detectors.Detector_DC;
import Detectors.Detector_Fixed_Value;
import Detectors.Detector_NoData;
import Detectors.Detector_ROC;
import Detectors.Detector_Rules_Violation;
import Detectors.Detector_Similarity;
import Detectors.Detector_Stat_Limits;
import Detectors.Detector_Trend;
import Detectors.Detector_User_Limits;

import core.edssbc_main;

import datamanagement.DetectorEvent;
import datamanagement.definitions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Event_Manager {
    edssbc_main owner;
    /**
     * Starts with one empty slot; OpenNewAlarm treats a null slot 0 as an empty list and otherwise
     * grows the array by one. Closed alarms stay in the array.
     */
    public DetectorEvent[] currentEventAlarms=new DetectorEvent[1];
    /**
     * Maps "DetectorType|DetectorKey" to the slot of that detector's open alarm; the entry is
     * removed on close, so only open alarms can be found here.
     */
    HashMap<String,Integer>  CurrentEventAlarmsKeys =  new HashMap<String,Integer>();
    public Model_Event CurrentModelEvent;
    /**
     * Reset to null before each detector; a wrapper sets it only after Evaluate returns, so null
     * means no message this pass.
     */
    String lastDetecorMessage="";
    SimpleDateFormat  dtf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public Event_Manager(edssbc_main obj)
    {
        try {
            this.owner=obj;
            this.CurrentModelEvent= new Model_Event(owner);
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    public void runDetectors()
    {
        try {
            for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++)
            {
                // Active is a Boolean object, so the null check comes first; unboxing a null would
                // throw, and the outer catch would end the pass for all remaining detectors.
                if(owner.myDataRepositry.Detectors[i] != null &&  owner.myDataRepositry.Detectors[i].Active != null && owner.myDataRepositry.Detectors[i].Active) {
                    lastDetecorMessage = null;
                    // Matching is on the exact type string; a type with no case here, such as
                    // COMMUNICATION or AVG_STD_CHANGE, runs nothing and leaves the message null.
                    switch (owner.myDataRepositry.Detectors[i].DetectorType) {
                        case "VAR_OUT_OF_USER_LIMITS"  :
                        {
                             doDetectorLimits(i);
                            break;
                        }
                        case "VAR_OUT_OF_STATISTICAL_LIMITS":
                        {

                             doDetectorStatLimits(i);
                            break;
                        }
                        case "RULE_VIOLATION":
                        {

                             doDetectorRuleViolation(i);
                            break;
                        }
                        case "VAR_FIXED":
                        {

                             doDetectorFixedValue(i);
                            break;
                        }
                        case "VAR_ROC":
                        {
                               doDetectorROC(i);
                            break;
                        }
                        case "VAR_LONG_TREND":
                        {
                                doDetectorTrend(i);
                            break;
                        }
                        case "NO_SIMILARITY":
                        {
                                 doDetectorSimilarity(i);
                            break;
                        }
                        case "DYNAMIC_CHANGE_RARE":
                        {
                                 doDetectorDC(i);

                            break;
                        }
                        case "NODATA":
                        {
                            doDetectorNoDataViolation(i);
                            break;
                        }
                        // doCustomDetector evaluates nothing and returns false, so the stored
                        // message is left as it was.
                        case "CUSTOM_DETECTOR":
                        {
                            //---- Does not be implemented yet
                             doCustomDetector(i);
                            break;
                        }
                    }
                    // Keeps the previous RT_LastDetectorMessage when this pass produced none,
                    // rather than clearing it.
                    if (lastDetecorMessage != null) {
                        owner.myDataRepositry.Detectors[i].RT_LastDetectorMessage = lastDetecorMessage;
                    }
                }
            }
            // Runs once after all detectors; an exception escaping the loop skips it for this
            // pass.
            CurrentModelEvent.UpdateCurrentModelEventStatus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());

        }
    }
    /**
     * Always returns false and touches no alarm state.
     */
    public  boolean  doCustomDetector(int index)
    {
        return false;
    }
    /**
     * Builds a fresh detector for this index on every call. Unlike the fixed-value and
     * rule-violation wrappers, its result is not passed to UpdateAlarmStatus, and runDetectors
     * ignores the return value.
     */
    public boolean  doDetectorStatLimits(int index)
    {
         boolean _answer =false;
        try {
            Detector_Stat_Limits stat_limits =  new Detector_Stat_Limits(owner,index);
            _answer  = stat_limits.Evaluate();
            // Read after Evaluate; if construction or evaluation throws, this line is skipped,
            // lastDetecorMessage stays null and false is returned.
            lastDetecorMessage=stat_limits.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }
    /**
     * Same pattern as the statistical-limits wrapper, but the result also drives the alarm
     * lifecycle through UpdateAlarmStatus.
     */
    public boolean  doDetectorFixedValue(int index)
    {
        boolean _answer =false;
        try {
            Detector_Fixed_Value fixed_var =  new Detector_Fixed_Value(owner,index);
            _answer  = fixed_var.Evaluate();
            lastDetecorMessage=fixed_var.DetectorMsg;
            // Must follow the message assignment: when this opens a new alarm, UpdateAlarmStatus
            // copies lastDetecorMessage into it.
            UpdateAlarmStatus(_answer,index);
             return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }
    /**
     * Follows the fixed-value order: evaluate, keep the message, then update the alarm.
     */
    public boolean  doDetectorRuleViolation(int index)
    {
        boolean _answer =false;
        try {
            Detector_Rules_Violation rules_violation =  new Detector_Rules_Violation(owner,index);
            _answer  = rules_violation.Evaluate();
            lastDetecorMessage=rules_violation.DetectorMsg;
            UpdateAlarmStatus(_answer,index);
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }

    /**
     * Returns the no-data result and message only; no alarm record is opened or updated here.
     */
    public boolean  doDetectorNoDataViolation(int index)
    {
        boolean _answer =false;
        try {
            Detector_NoData No_Data =  new Detector_NoData(owner,index);
            _answer  = No_Data.Evaluate();
            lastDetecorMessage=No_Data.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }
    /**
     * Result and message only, with no alarm record, like the no-data wrapper.
     */
    public boolean  doDetectorROC(int index)
    {
        boolean _answer =false;
        try {
            Detector_ROC roc_var =  new Detector_ROC(owner,index);
            _answer  = roc_var.Evaluate();
            lastDetecorMessage=roc_var.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }
    /**
     * Result and message only; no alarm record is touched.
     */
    public boolean  doDetectorTrend(int index)
    {
        boolean _answer =false;
        try {
            Detector_Trend trend_var =  new Detector_Trend(owner,index);
            _answer  = trend_var.Evaluate();
            lastDetecorMessage=trend_var.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }
    /**
     * Result and message only; no alarm record is touched.
     */
    public boolean  doDetectorDC(int index)
    {
        boolean _answer =false;
        try {
            Detector_DC detectorDC =  new Detector_DC(owner,index);
            _answer  = detectorDC.Evaluate();
            lastDetecorMessage=detectorDC.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }

    /**
     * Result and message only; no alarm record is touched.
     */
    public boolean  doDetectorSimilarity(int index)
    {
        boolean _answer =false;
        try {
            Detector_Similarity detectorSimilarity =  new Detector_Similarity(owner,index);
            _answer  = detectorSimilarity.Evaluate();
            lastDetecorMessage=detectorSimilarity.DetectorMsg;
            return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _answer;
        }
    }

    /**
     * Private, unlike the other wrappers, and reached only through the VAR_OUT_OF_USER_LIMITS case
     * in runDetectors.
     */
    private boolean doDetectorLimits(int index)
    {
        boolean _answer =false;
        try {
            Detector_User_Limits user_limits =  new Detector_User_Limits(owner,index);
           _answer  = user_limits.Evaluate();
            lastDetecorMessage=user_limits.DetectorMsg;
           return _answer;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
             return _answer;
        }
    }

    /**
     * Appends a PENDING alarm and returns its slot, or -1 if anything throws. An empty list is
     * recognised only by a null slot 0; otherwise a copy one longer is made, e.g. a full array of
     * length 3 becomes length 4 and the new alarm takes slot 3.
     */
    public int  OpenNewAlarm(String alarm_key, int DetectorIndex)
    {
        int _index=-1;
        try {
            if(currentEventAlarms[0]==null)
            {
                _index= 0;
            }
            else {
                DetectorEvent[] temp_currentEventAlarms = new DetectorEvent[currentEventAlarms.length + 1];
                System.arraycopy(currentEventAlarms,0, temp_currentEventAlarms,0,currentEventAlarms.length);
                currentEventAlarms=temp_currentEventAlarms;
                _index= currentEventAlarms.length -1;
            }

            currentEventAlarms[_index]= new DetectorEvent();
            currentEventAlarms[_index].DetectorName= alarm_key;
            // alarm_key is stored as the name, while type and key are read back from the detector
            // itself.
            currentEventAlarms[_index].DetectorType= owner.myDataRepositry.Detectors[DetectorIndex].DetectorType;
            currentEventAlarms[_index].DetectorKey= owner.myDataRepositry.Detectors[DetectorIndex].DetectorKey;
            // Time comes from the last data record, not the wall clock, so durations follow the
            // data timeline.
            currentEventAlarms[_index].PendingTime = owner.myDataRepositry.LastRecordTimestamp;
            currentEventAlarms[_index].Status = definitions.AlarmStatuses.PENDING;
            // Registers the slot under the same "type|key" format UpdateAlarmStatus looks up, so
            // the next true result for this detector finds it.
            CurrentEventAlarmsKeys.put(owner.myDataRepositry.Detectors[DetectorIndex].DetectorType+"|"+owner.myDataRepositry.Detectors[DetectorIndex].DetectorKey,_index);
            return _index;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _index;
        }
    }

    /**
     * Refreshes the duration and last-update time of an open alarm and promotes it to TRIGGERED
     * once it has been pending long enough. Reading PendingTime sits outside the try, so a bad
     * slot index throws to the caller.
     */
    public void  UpdateExistingAlarm(int Hash_Index, int DetectorIndex)
    {
        Date _starttime= currentEventAlarms[Hash_Index].PendingTime;
        try {
            long _duration= owner.myDataRepositry.LastRecordTimestamp.getTime()  - _starttime.getTime();
             // Integer division truncates: 150000 ms since PendingTime gives 2 minutes. The test
             // below is strictly greater, so with DelayBeforeTrigger 2 the alarm triggers at 3
             // whole minutes.
             int _time_interval_inMinutes = (int) (_duration / 60000);
            currentEventAlarms[Hash_Index].Duration = _time_interval_inMinutes;
            currentEventAlarms[Hash_Index].LastUpdateTimeStamp=owner.myDataRepositry.LastRecordTimestamp;

            // lets test if we move the situation from Pending to Triggered
            if(currentEventAlarms[Hash_Index].Status==definitions.AlarmStatuses.PENDING &&
                    _time_interval_inMinutes >  owner.myDataRepositry.Detectors[DetectorIndex].DelayBeforeTrigger
            )
            {
                currentEventAlarms[Hash_Index].Status= definitions.AlarmStatuses.TRIGGERED;
            }
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Removing the key first means the next true result opens a new alarm in a new slot; this
     * record stays in the array with its final status and close time.
     */
    public void  CloseExistingAlarm(int Hash_Index, int DetectorIndex)
    {
        String _key="";
        try {
             _key =currentEventAlarms[Hash_Index].DetectorType+"|"+currentEventAlarms[Hash_Index].DetectorKey;
            CurrentEventAlarmsKeys.remove(_key);
            currentEventAlarms[Hash_Index].CloseTime= owner.myDataRepositry.LastRecordTimestamp;

            // A TRIGGERED alarm becomes CLOSED, a PENDING one becomes CANCEL because it never
            // triggered; any other status is left unchanged.
            if (currentEventAlarms[Hash_Index].Status== definitions.AlarmStatuses.TRIGGERED)
            {
                currentEventAlarms[Hash_Index].Status= definitions.AlarmStatuses.CLOSED;
            }
            else if( currentEventAlarms[Hash_Index].Status== definitions.AlarmStatuses.PENDING)
            {
                currentEventAlarms[Hash_Index].Status= definitions.AlarmStatuses.CANCEL;
            }
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }
    /**
     * Drives the alarm lifecycle from one detector result: no open alarm and true opens one, open
     * and true updates it, open and false closes it, and no open alarm with false does nothing.
     * The key joins type and key with "|", e.g. "VAR_FIXED|T101".
     */
    private void  UpdateAlarmStatus( Boolean alarm, int detectorIndex)
    {
        String  _key="";
        int _HashResult=-1;
        try {
            _key=owner.myDataRepositry.Detectors[detectorIndex].DetectorType.toString() +  "|"+ owner.myDataRepositry.Detectors[detectorIndex].DetectorKey.toString();
            // -1 stands for no open alarm, since slots start at 0.
            _HashResult=CurrentEventAlarmsKeys.getOrDefault(_key,_HashResult);

            if(_HashResult==-1 && alarm){
                // There is no an existing alam with that key so open a new alarm
                _HashResult=OpenNewAlarm(_key, detectorIndex);
                // The message is copied only when the alarm opens; later updates do not refresh
                // it, and Duration stays unset until the next true result.
                currentEventAlarms[_HashResult].DetectorLastMessage=lastDetecorMessage;
            }
            else if(_HashResult>-1 && alarm) {
                UpdateExistingAlarm(_HashResult, detectorIndex);
            }
            else if(_HashResult>-1 && !alarm)
            {
                // We should close the existing alarm
                CloseExistingAlarm( _HashResult, detectorIndex);
            }
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

}
