/*
 * Plain data holder for one detector alarm event: identity, pending, trigger and close times, user
 * and system classifications with their timestamps, severity, text details and an XML Document of
 * event details.
 */
package datamanagement;

import java.util.Date;

import org.w3c.dom.Document;

public class DetectorEvent {
    public String DetectorName;
    public String DetectorKey;
    public String DetectorType;
    public Date PendingTime;
    public Date TriggerTime;
    public Date CloseTime;
    public Date ClassificationTimeStamp;
    public int AlarmFlages;
    public definitions.AlarmStatuses Status ;
    public int UserClassification;
    public int SystemClassification ;
    public String UserDetails;
    public Document EventDetails;
    public definitions.SeverityLevel EventSeverity;
    public Date LastUpdateTimeStamp;

    public int EventGroupClassification;
    public Date SystemCLassificationTimeStamp;
    public int SystemEventGroupClassification;
    public String SystemDetails;
   /* a short text that describes the problem */
    public String DetectorLastMessage;
    
    public int Duration;

    /**
     * Only Status is given a value, IDLE; every other field keeps its Java default, such as null
     * or 0.
     */
    public DetectorEvent(){
    this.Status=definitions.AlarmStatuses.IDLE;
    }

}
