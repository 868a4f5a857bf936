/*
 * Plain data holder with public fields and no behavior: a detector's settings (type, key, tag,
 * delays, notification policy, base severity, block rules, parameters P1 to P6) and its runtime
 * state (RT_ times, status, previous and current value, last message, counter).
 */
package datamanagement;

import java.util.Date;

public class Detector {

    /**
     * Boxed Booleans start null, not false, until assigned.
     */
    public Boolean Active;
    public String DetectorType;
    public String DetectorKey;
    public String DetectorTag;
    public int DelayBeforeTrigger;
    public int DelayAfterOperationalChange;
    public int DelayAfterLastEventClosed;
    public int NotificationPolicy;
    public definitions.SeverityLevel BaseSeverity;
    public String BlockOnRule = "";
    public String BlockOffRule = "";

    public float P1;
    public float P2;

    public float P3;
    public float P4;

    public float P5;
    public float P6;
    public long RT_AlarmDurationTime;
    public Date RT_AlarmPendingTime;
    public Date RT_AlarmTriggerTime;
    public Date RT_AlarmCloseTime;
    public Date RT_DetectorLastCheckTimeStamp;

    public int Status;
    public Boolean RT_ActiveDuringCurrentAlarm;
    public double Priv_Value;
    public double Curr_value;
    public String RT_LastDetectorMessage;
    public int RT_FixedValueCounter;

}
