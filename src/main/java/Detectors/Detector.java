/*
 * Base detector whose helpers read and update one entry of owner.myDataRepositry.Detectors, picked
 * by Index; Evaluate here returns false and is replaced by subclasses. A subclass first stamps
 * RT_DetectorLastCheckTimeStamp and gates on block rules with Calc_Detector_Rules. It then passes
 * its trigger condition to Calc_State, which calls Calc_Duration and moves Status through the
 * values 0 to 4 using LastRecordTimestamp and DelayBeforeTrigger. Each helper catches exceptions,
 * logs them through owner.myLogger and returns false.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

public class Detector {

    public boolean Evaluate() {
        return false;
    }

    /**
     * Sets RT_AlarmDurationTime to whole minutes from the pending time to the last check, or to 0
     * if either is null. For example, pending 10:00:00 and last check 10:07:30 give 450000 ms /
     * 60000 = 7, because long division truncates. Returns true unless an exception occurs.
     */
    public Boolean Calc_Duration(edssbc_main owner, int Index) {
        try {
            if (owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime != null && owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp != null) {
                owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime = (owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp.getTime() - owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime.getTime()) / 60000;
            } else {
                owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime = 0;
            }
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when neither rule blocks, and an index of -1 means no rule. The on-rule must
     * have LastValue true; a null LastValue there throws on unboxing and ends in the catch, which
     * returns false. The off-rule blocks only when its LastValue is non-null and true.
     */
    public Boolean Calc_Detector_Rules(edssbc_main owner, int Index, int Rule_on_index, int Rule_off_index) {
        try {
            if (Rule_on_index != -1) {
                if (!owner.myDataRepositry.Rules[Rule_on_index].LastValue) {
                    return false;
                }
            }
            if (Rule_off_index != -1 && owner.myDataRepositry.Rules[Rule_off_index].LastValue != null) {
                if (owner.myDataRepositry.Rules[Rule_off_index].LastValue) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Returns true only while the condition holds and Status ends in 1 or 2. With the condition, 0
     * or 3 go to 1 with a fresh pending time; 1 moves to 2 once DelayBeforeTrigger is at most
     * RT_AlarmDurationTime, otherwise it stays 1 and returns false; 2 stays 2. Without the
     * condition, 1 goes to 3, 2 goes to 4 with a close time, and 3 or 4 reset to 0. Status 4 with
     * the condition, and values outside 0 to 4, change nothing and return false.
     */
    public Boolean Calc_State(edssbc_main owner, int Index, Boolean DetectorTriggerCondition) {
        try {
            if (Index == 17) {
                System.out.print("Stop");
            }
            // This runs before any transition, so the duration compared below uses a pending time
            // set on an earlier call. For example, with DelayBeforeTrigger 5 and 7 minutes since
            // pending, state 1 moves to 2.
            Calc_Duration(owner,Index);
            if (owner.myDataRepositry.Detectors[Index].Status == 0) {
                if (DetectorTriggerCondition) {
                    owner.myDataRepositry.Detectors[Index].Status = 1;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime = owner.myDataRepositry.LastRecordTimestamp;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = null;
                    return true;
                } else {
                    // Clears the timestamps but leaves Status at 0 and falls through to return
                    // false.
                    owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = null;

                }
            } else if (owner.myDataRepositry.Detectors[Index].Status == 1) {
                if (DetectorTriggerCondition) {
                    if (owner.myDataRepositry.Detectors[Index].DelayBeforeTrigger <= owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime) {
                        owner.myDataRepositry.Detectors[Index].Status = 2;
                        owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = owner.myDataRepositry.LastRecordTimestamp;
                        owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = null;
                        return true;
                    }
                }
                else {
                    owner.myDataRepositry.Detectors[Index].Status = 3;
                    return false;
                }
            } else if (owner.myDataRepositry.Detectors[Index].Status == 2) {
                if (DetectorTriggerCondition) {
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = null;
                    return true;
                } else {
                    owner.myDataRepositry.Detectors[Index].Status = 4;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = owner.myDataRepositry.LastRecordTimestamp;
                    return false;
                }
            } else if (owner.myDataRepositry.Detectors[Index].Status == 3) {
                if (DetectorTriggerCondition) {
                    owner.myDataRepositry.Detectors[Index].Status = 1;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime = owner.myDataRepositry.LastRecordTimestamp;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = null;
                    // Unlike the path from 0 to 1, this path also zeroes the duration, so no
                    // earlier value remains until the next Calc_Duration.
                    owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime = 0;
                    return true;
                } else {
                    owner.myDataRepositry.Detectors[Index].Status = 0;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime =  null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime = 0;
                    return false;
                }
            } else if (owner.myDataRepositry.Detectors[Index].Status == 4) {
                if (!DetectorTriggerCondition) {
                    owner.myDataRepositry.Detectors[Index].Status = 0;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmPendingTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmCloseTime =  null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmTriggerTime = null;
                    owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime = 0;
                    return false;
                }
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
        return false;
    }
}
