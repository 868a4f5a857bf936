/*
 * Detects a variable whose reading stops changing. Evaluate finds the variable named by the
 * detector's DetectorKey, copies its current and previous values into the detector, and counts
 * consecutive equal readings in RT_FixedValueCounter. The trigger condition becomes true once that
 * counter passes 1 while the block rules allow it, and it goes to the shared Calc_State machine.
 * setMessages then writes text describing the resulting Status change.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

public class Detector_Fixed_Value extends Detector {


    edssbc_main owner;
    int Index;
    public String DetectorMsg ;

    public Detector_Fixed_Value(edssbc_main main ,int _index) {
        try {
            owner = main;
            Index = _index;
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());

        }
    }

    public String getLastDetectorMsg() {
        return DetectorMsg;
    }

    public boolean Evaluate() {
        Boolean _DetectorTriggerCondition = false;
        try {
            owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
            String _Var_Name = owner.myDataRepositry.Detectors[Index].DetectorKey;
            int _Rule_on_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOnRule);
            int _Rule_off_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOffRule);
            Boolean _Detector_Rules_State = Calc_Detector_Rules(owner, Index, _Rule_on_index, _Rule_off_index);
            // A name lookup that yields an index outside variables throws on the next line. The
            // catch then logs and returns false after the check timestamp has already been set and
            // before Calc_State runs.
            int _variable_index =owner.myDataRepositry.GetVariableIindex(_Var_Name);
            owner.myDataRepositry.Detectors[Index].Curr_value = owner.myDataRepositry.variables[_variable_index].CurrentValue;
            owner.myDataRepositry.Detectors[Index].Priv_Value = owner.myDataRepositry.variables[_variable_index].PrivValue;
            if (_Detector_Rules_State) { // if the rule conditions are met
                // This is exact double equality: 5.0 against 5.0000001 counts as a change and
                // resets the counter.
                if (owner.myDataRepositry.Detectors[Index].Curr_value == owner.myDataRepositry.Detectors[Index].Priv_Value) {
                    owner.myDataRepositry.Detectors[Index].RT_FixedValueCounter++;
                    // From a counter of 0, the first equal reading makes it 1 without triggering.
                    // The next equal reading makes it 2 and triggers, and later equal readings
                    // keep it triggering.
                    if (owner.myDataRepositry.Detectors[Index].RT_FixedValueCounter > 1) _DetectorTriggerCondition = true;
                }
                else {
                    owner.myDataRepositry.Detectors[Index].RT_FixedValueCounter = 0;
                    _DetectorTriggerCondition = false;
                }
            }
            else {
                // Blocked rules also reset the counter, so the run of equal readings starts over
                // once the rules allow the detector again.
                owner.myDataRepositry.Detectors[Index].RT_FixedValueCounter = 0;
                _DetectorTriggerCondition = false;  // rule conditions are not met, the detector cannot trigger
            }
            int _old_detector_state = owner.myDataRepositry.Detectors[Index].Status;
            Boolean _alarmState = Calc_State(owner,Index,_DetectorTriggerCondition);
            int _new_detector_state = owner.myDataRepositry.Detectors[Index].Status;
            setMessages(_old_detector_state,_new_detector_state,_variable_index);
            return _alarmState;
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    /**
     * Builds text for the transition Calc_State just made. RT_AlarmDurationTime here is the value
     * Calc_Duration computed at the start of Calc_State, before any new pending time was stored.
     * Transitions not listed, such as staying in 1 or 2, keep the previous text.
     */
    private void setMessages(int _old_detector_state, int _new_detector_state, int variable_index) {
        try {
            // The transitions 0 to 1 and 1 to 3 both report the duration as below
            // DelayBeforeTrigger; only 1 to 2 reports it as above.
            if (_old_detector_state == 0 && _new_detector_state == 1) {
                DetectorMsg = "Current value :" + owner.myDataRepositry.variables[variable_index].CurrentValue +
                        " is fixed for duration (min) :" + String.valueOf(owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime) +
                        " which is less than the amount of time allowed:" + String.valueOf(owner.myDataRepositry.Detectors[Index].DelayBeforeTrigger) ;
            }
            if (_old_detector_state == 1 && _new_detector_state == 2) {
                DetectorMsg = "Current value :" + owner.myDataRepositry.variables[variable_index].CurrentValue +
                        " is fixed for duration (min) :" + String.valueOf(owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime) +
                        " which is more than the amount of time allowed:" + String.valueOf(owner.myDataRepositry.Detectors[Index].DelayBeforeTrigger) ;
            }
            if (_old_detector_state == 1 && _new_detector_state == 3) {
                DetectorMsg = "Current value :" + owner.myDataRepositry.variables[variable_index].CurrentValue +
                        " is fixed for duration (min) :" + String.valueOf(owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime) +
                        " which is less than the amount of time allowed:" + String.valueOf(owner.myDataRepositry.Detectors[Index].DelayBeforeTrigger) ;
            }
            // The transitions 2 to 4 and 4 to 0 clear the message, while both ways out of 3 report
            // a reactivation.
            if (_old_detector_state == 2 && _new_detector_state == 4) {
                DetectorMsg = "" ;
            }
            if (_old_detector_state == 3 && _new_detector_state == 1) {
                DetectorMsg = "Reactivating Fixed Value detector after cancel. " ;
            }
            if (_old_detector_state == 3 && _new_detector_state == 0) {
                DetectorMsg = "Reactivating Fixed Value detector after cancel. " ;
            }
            if (_old_detector_state == 4 && _new_detector_state == 0) {
                DetectorMsg = "" ;
            }

        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
}
