/*
 * Tracks one alarm event derived from the detector array in the owner's data repository, moving it
 * through the IDLE, PENDING, TRIGGERED, CLOSED and CANCEL states and mirroring it to a row of the
 * ModelEvents table. UpdateCurrentModelEventStatus drives everything. It counts pending and
 * triggered detectors, raises the event severity, applies one transition and, on most transitions,
 * calls UpdateDBWithEvent. UpdateDBWithEvent inserts a placeholder row the first time and then
 * updates it through WriteEventToDB. The XML builders render the active detectors and the event
 * header, both for the row's details column and for callers. State is shared with the owner:
 * detector data and record timestamps come from its repository, notices go to its MQ manager, and
 * ResetModelEvent also clears the event manager's current alarm list. Every method catches
 * exceptions and reports them to the owner's logger.
 */
package events;

import core.edssbc_main;

import datamanagement.DetectorEvent;
import datamanagement.definitions;
import datamanagement.definitions.AlarmStatuses;
import datamanagement.definitions.SeverityLevel;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the state of the single current event; the instance is reused across events, with
 * ResetModelEvent returning it to IDLE with no database row attached.
 */
public class Model_Event {
    /**
     * Supplies every collaborator used here: the data repository, logger, MQ manager, XML message
     * builder, database manager and event manager.
     */
    public edssbc_main owner;

    /**
     * Only stores the owner, which every other method dereferences, so it must not be null.
     */
    public Model_Event(edssbc_main obj) {
        try {
            owner = obj;
        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }


    /**
     * -1 means no ModelEvents row exists yet for this event; UpdateDBWithEvent then inserts one
     * and fills this from the table's highest Id, and ResetModelEvent sets it back to -1.
     */
    public int EventId = -1;
    /**
     * The pending, trigger and close times are taken from the repository's LastRecordTimestamp at
     * each transition, so they follow the time of the latest data record rather than the wall
     * clock.
     */
    public Date PendingTime;
    public Date TriggerTime;
    public Date CloseTime;
    public Date ClassificationTimeStamp;
    public int AlarmFlages;
    public int UserClassification;
    public int SystemClassification;
    public String UserDetails;
    /**
     * Starts as UNDEF but ResetModelEvent sets it to null; updateCurrentModelEventSeverity treats
     * both as no severity yet and takes the first level offered.
     */
    public definitions.SeverityLevel EventSeverity = definitions.SeverityLevel.UNDEF;
    public Date LastUpdateTimeStamp;
    public Date LastEmailTimeStamp;
    //Event group parameters
    public int EventGroupClassification = 0;
    public Date SystemCLassificationTimeStamp;
    public int SystemEventGroupClassification = 0;
    public String SystemDetails = "";


    //*******************************************************************
    //Model Event Process Status
    //*******************************************************************
    public AlarmStatuses ModelEventStatus = AlarmStatuses.IDLE;


    /**
     * Ratchets EventSeverity upward along LOW, MEDIUM, HIGH, URGENT: a higher offered level
     * replaces the current one and a lower or equal one is ignored. Example: with MEDIUM current,
     * LOW leaves MEDIUM and URGENT gives URGENT, after which nothing changes it until a reset. Any
     * current value not matched by these cases is left as it is.
     */
    private void updateCurrentModelEventSeverity(SeverityLevel _severityLevel)
    {
        try {
            // With no severity yet, the offered level is taken as is, even when it is LOW or
            // itself null.
            if (EventSeverity==null)
            {
                EventSeverity = _severityLevel;
                return;
            }
            if (EventSeverity == SeverityLevel.UNDEF)
            {
                EventSeverity = _severityLevel;
                return;
            }


            if (EventSeverity==SeverityLevel.LOW)
            {
                if (_severityLevel==SeverityLevel.MEDIUM)
                {
                    EventSeverity = _severityLevel;
                    return;
                }
            }

            if (EventSeverity==SeverityLevel.LOW)
            {
                if (_severityLevel==SeverityLevel.HIGH)
                {
                    EventSeverity = _severityLevel;
                    return;
                }
            }

            if (EventSeverity==SeverityLevel.LOW)
            {
                if (_severityLevel==SeverityLevel.URGENT)
                {
                    EventSeverity = _severityLevel;
                    return;
                }
            }

            if (EventSeverity==SeverityLevel.MEDIUM)
            {
                if (_severityLevel==SeverityLevel.HIGH)
                {
                    EventSeverity = _severityLevel;
                    return;
                }
            }
            if (EventSeverity==SeverityLevel.MEDIUM)
            {
                if (_severityLevel==SeverityLevel.URGENT)
                {
                    EventSeverity = _severityLevel;
                    return;
                }
            }
            if (EventSeverity==SeverityLevel.HIGH)
            {
                if (_severityLevel==SeverityLevel.URGENT)
                    EventSeverity = _severityLevel;
                    return;
            }


        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    /**
     * Re-derives the event state from the detectors and applies at most one transition per call,
     * so an event moves one step per call and needs repeated calls to go from IDLE through PENDING
     * and TRIGGERED to CLOSED.
     */
    public void UpdateCurrentModelEventStatus()
    {
        int Pending_Count=0;
        int Trigger_Count=0;
        AlarmStatuses _targetModelEventStatus = AlarmStatuses.IDLE;
        try {
            // Clears timestamps that cannot belong to the current state, so an IDLE event carries
            // none, a PENDING one no trigger or close time and a TRIGGERED one no close time.
            if(ModelEventStatus ==AlarmStatuses.IDLE)
            {
                PendingTime =null;
                TriggerTime =null;
                CloseTime =null;
            }
            if(ModelEventStatus ==AlarmStatuses.PENDING)
            {
                TriggerTime =null;
                CloseTime =null;
            }
            if(ModelEventStatus ==AlarmStatuses.TRIGGERED)
            {
                CloseTime =null;
            }

            // Detector Status 1 counts as pending and 2 as triggered, and null slots are skipped;
            // each active detector also feeds its BaseSeverity into the ratchet, so severity can
            // rise even when no transition follows.
            for (int i=0;i<owner.myDataRepositry.Detectors.length;i++)
            {
                if (owner.myDataRepositry.Detectors[i]!=null) {
                    if (owner.myDataRepositry.Detectors[i].Status==1)
                    {
                        Pending_Count++;
                        updateCurrentModelEventSeverity(owner.myDataRepositry.Detectors[i].BaseSeverity);
                    }
                    if (owner.myDataRepositry.Detectors[i].Status==2)
                    {
                        Trigger_Count++;
                        updateCurrentModelEventSeverity(owner.myDataRepositry.Detectors[i].BaseSeverity);
                    }


                }
            }
            // Triggered outranks pending: with 3 pending and 1 triggered detector the target is
            // TRIGGERED, with 3 pending and none triggered it is PENDING, and with neither it is
            // IDLE.
            _targetModelEventStatus = AlarmStatuses.IDLE;
            if (Pending_Count>0)
            {
                _targetModelEventStatus = AlarmStatuses.PENDING;
            }
            if (Trigger_Count>0)
            {
                _targetModelEventStatus = AlarmStatuses.TRIGGERED;
            }

            //----------------------switching between modes ----------------
            if (ModelEventStatus == AlarmStatuses.IDLE && _targetModelEventStatus == AlarmStatuses.PENDING)
            { //new event has been detected - we should switch from idle to pending
                ModelEventStatus = AlarmStatuses.PENDING;
                // The pending start takes the latest record time; because EventId is -1 for a
                // fresh or reset event, the write below creates the row.
                PendingTime = owner.myDataRepositry.LastRecordTimestamp;
                TriggerTime = null;
                CloseTime = null;
                UpdateDBWithEvent();
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_2_Builder("Switch from Idle to Pending"));

                // Each branch returns, so only the first matching pair runs; pairs not listed,
                // such as PENDING staying PENDING, leave both the state and the database
                // untouched.
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.PENDING && _targetModelEventStatus ==AlarmStatuses.TRIGGERED)
            { //switch from pending to trigger
                // Record_HTML_Page is raised on entering TRIGGERED, on every call while it stays
                // TRIGGERED, and on closing.
                owner.myDataRepositry.Record_HTML_Page = true;
                ModelEventStatus = AlarmStatuses.TRIGGERED;
                TriggerTime = owner.myDataRepositry.LastRecordTimestamp;
                CloseTime = null;
                // Unlike the other notices, which are queued only in DEBUG_Mode, the
                // pending-to-trigger and trigger-to-close notices are always queued.
                owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_2_Builder("Switch from Pending to Trigger"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.TRIGGERED && _targetModelEventStatus ==AlarmStatuses.TRIGGERED)
            { //Trigger alarm exist
                owner.myDataRepositry.Record_HTML_Page = true;
                CloseTime =null;
                // A persisting trigger rewrites the row on every call, refreshing
                // LastUpdateTimeStamp and the Event_Details list of active detectors.
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.TRIGGERED && _targetModelEventStatus ==AlarmStatuses.IDLE)
            { //switch from trigger to close
                owner.myDataRepositry.Record_HTML_Page = true;
                // CLOSED is an intermediate state: the next call with no active detectors moves it
                // to IDLE and resets it, while new activity reopens the same row.
                ModelEventStatus = AlarmStatuses.CLOSED;
                CloseTime = owner.myDataRepositry.LastRecordTimestamp;
                owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_2_Builder("Switch from Trigger to Close"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.PENDING && _targetModelEventStatus ==AlarmStatuses.IDLE)
            { //pending cancelled
                // CANCEL keeps the row and PendingTime; the row gets the CANCEL status, but
                // Event_Details is not rewritten because WriteEventToDB only builds details for
                // PENDING and TRIGGERED.
                ModelEventStatus =AlarmStatuses.CANCEL;
                TriggerTime =null;
                CloseTime =null;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from Pending to Cancel"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.TRIGGERED && _targetModelEventStatus ==AlarmStatuses.PENDING)
            { //trigger dropped back to pending
                ModelEventStatus =AlarmStatuses.PENDING;
                // TriggerTime is cleared in memory, but WriteEventToDB skips null timestamps, so
                // the row keeps the earlier trigger time.
                TriggerTime =null;
                CloseTime =null;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from Trigger to Pending"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.CANCEL && _targetModelEventStatus ==AlarmStatuses.IDLE)
            {
                // Leaving CANCEL or CLOSED for IDLE writes nothing to the database;
                // ResetModelEvent drops EventId so the next event gets a new row.
                ModelEventStatus = AlarmStatuses.IDLE;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from Cancel to Idle"));
                ResetModelEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.CLOSED && _targetModelEventStatus ==AlarmStatuses.IDLE)
            {
                ModelEventStatus = AlarmStatuses.IDLE;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from CLOSED to IDLE"));
                ResetModelEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.CANCEL && _targetModelEventStatus ==AlarmStatuses.PENDING)
            {
                // Severity is saved across the reset so the restarted event keeps the level it
                // already reached; the reset sets EventId to -1, so UpdateDBWithEvent inserts a
                // fresh row instead of reusing the cancelled one.
                SeverityLevel _severity = EventSeverity;
                ResetModelEvent();
                ModelEventStatus = AlarmStatuses.PENDING;
                PendingTime = owner.myDataRepositry.LastRecordTimestamp;
                EventSeverity = _severity;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from Cancel to Pending"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.CLOSED && _targetModelEventStatus ==AlarmStatuses.PENDING)
            {
                // Reopening from CLOSED keeps EventId, PendingTime and TriggerTime, so the same
                // row continues; CloseTime, and for PENDING also TriggerTime, keep their values
                // until the next call clears them at the top of this method.
                ModelEventStatus = AlarmStatuses.PENDING;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from CLOSED to PENDING"));
                UpdateDBWithEvent();
                return;
            }
            if (ModelEventStatus ==AlarmStatuses.CLOSED && _targetModelEventStatus ==AlarmStatuses.TRIGGERED)
            {
                ModelEventStatus = AlarmStatuses.TRIGGERED;
                if (owner.myDataRepositry.DEBUG_Mode)
                    owner.myMQ_Manager.AddMSG2Queue(owner.myXML_Message_Builder.Msg_3_Builder("Switch from CLOSED to TRIGGERED"));
                UpdateDBWithEvent();
                return;
            }

        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Builds an EventDetails block with one Alarm element per detector whose Status is 1 or 2,
     * numbered from 1 in array order; two active detectors give No 1 and No 2. Missing trigger or
     * close times and a missing message get fixed placeholder text. The loop holds the lock on the
     * Detectors array, and if an exception stops it, the partial string without the closing tag is
     * returned.
     */
    public String XMLBuildEventAlarmsDetails()
    {
        String xml = "\t <EventDetails>\r\n";
        // A local formatter with the same pattern as the field is used here, so this method does
        // not depend on the field's state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int _counter=0;
        try {
            synchronized (owner.myDataRepositry.Detectors)
            {
                for (int i=0;i<owner.myDataRepositry.Detectors.length;i++)
                {
                    if (owner.myDataRepositry.Detectors[i] != null) {
                        if ((owner.myDataRepositry.Detectors[i].Status == 1)|| (owner.myDataRepositry.Detectors[i].Status == 2))
                        {
                            _counter++;
                            xml = xml + "\t <Alarm>\r\n";
                            xml = xml + "\t\t <No>" + _counter + "</No>\r\n";
                            xml = xml + "\t\t <DetectorType>" + owner.myDataRepositry.Detectors[i].DetectorType + "</DetectorType>\r\n";
                            xml = xml + "\t\t <DetectorKey>"+owner.myDataRepositry.Detectors[i].DetectorKey+"</DetectorKey>\r\n";
                            xml = xml + "\t\t <DetectorTag>"+ owner.myDataRepositry.Detectors[i].DetectorTag+"</DetectorTag>\r\n";
                            xml = xml + "\t\t <StartTimeStamp>" + formatter.format(owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime) + "</StartTimeStamp>\r\n";
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime != null) {
                                xml = xml + "\t\t <TriggerTimeStamp>" + formatter.format(owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime) + "</TriggerTimeStamp>\r\n";
                            } else {
                                xml = xml + "\t\t <TriggerTimeStamp>1900-01-01 00:00</TriggerTimeStamp>\r\n";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime != null) {
                                xml = xml + "\t\t <CloseTimeStamp>" + formatter.format(owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime) + "</CloseTimeStamp>\r\n";
                            } else {
                                xml = xml + "\t\t <CloseTimeStamp>1900-01-01 00:00</CloseTimeStamp>\r\n";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_LastDetectorMessage!= null) {
                                xml = xml + "\t\t <Description>" + owner.myDataRepositry.Detectors[i].RT_LastDetectorMessage + "</Description>\r\n";
                            } else {
                                xml = xml + "\t\t <Description>*</Description>\r\n";
                            }

                            xml = xml + "\t </Alarm>\r\n";

                        }
                    }
                    }
                }

            xml = xml + "\t </EventDetails>\r\n";
            }catch(Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            }
        return xml;
    }

    /**
     * Makes sure the event has a row and then updates it. For a new event (EventId -1) it inserts
     * a placeholder row and takes the table's highest Id as this event's id, which relies on that
     * row being the one just inserted. It returns false only when the insert fails or an exception
     * is caught; the result of WriteEventToDB does not change it.
     */
    private boolean UpdateDBWithEvent()
    {
        try {
            if (EventId ==-1)
            {
                //we dont have an event lets create one
                if (!createNewEvent()) return false;
                //Select last id from table
                EventId = getEventID_Maxnumber();
            }
            WriteEventToDB();
            return true;
            }
        catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;}
    }

    /**
     * Inserts a row of placeholder values (fixed timestamps, zeros and '*'); the real timestamps,
     * status, severity and details come from the WriteEventToDB update that UpdateDBWithEvent runs
     * right after. Returns true only when ExeCmd reports success.
     */
    private boolean createNewEvent()
    {
        String sqlcom;
        try {
            sqlcom ="insert into ModelEvents (";
            sqlcom = sqlcom+"LastUpdateTimeStamp,";
            sqlcom = sqlcom+"PendingTimeStamp,";
            sqlcom = sqlcom+"TriggerTimeStamp,";
            sqlcom = sqlcom+"CloseTimeStamp,";
            sqlcom = sqlcom+"AlarmFlages,";
            sqlcom = sqlcom+"Event_Status,";
            sqlcom = sqlcom+"Event_Details,";
            sqlcom = sqlcom+"Event_Severity,";
            sqlcom = sqlcom+"User_ClassificationTimeStamp,";
            sqlcom = sqlcom+"User_Classification,";
            sqlcom = sqlcom+"User_Details,";
            sqlcom = sqlcom+"System_ClassificationTimeStamp,";
            sqlcom = sqlcom+"System_Classification,";
            sqlcom = sqlcom+"System_Details,";
            sqlcom = sqlcom+"ClassQuality) values (";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"0,";
            sqlcom = sqlcom+"'*',";
            sqlcom = sqlcom+"0,";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"0,";
            sqlcom = sqlcom+"'*',";
            sqlcom = sqlcom+"'2000-01-01 00:00:00',";
            sqlcom = sqlcom+"0,";
            sqlcom = sqlcom+"'*',";
            sqlcom = sqlcom+"0)";
            if (owner.dbManager.ExeCmd(sqlcom)) {
                return true;
            } else {
                owner.myLogger.AddMessage("ModelEvent","Write to db","Events", definitions.SeverityLevel.MEDIUM.toString(),"Write to db at ModelEvents table failed");
                return false;
            }

        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;}
    }

    /**
     * Builds and runs one UPDATE on the row whose Id is EventId. LastUpdateTimeStamp always comes
     * from the repository's latest record time, while the pending, trigger and close columns are
     * written only when set, so a null leaves the stored value unchanged. Status and severity are
     * stored as enum ordinals, so reordering AlarmStatuses or SeverityLevel changes what existing
     * rows mean.
     */
    public boolean WriteEventToDB()
    {
        String sqlcom;
        String _eventDetails="";
        try {
            sqlcom = "update ModelEvents set ";
            sqlcom = sqlcom + " LastUpdateTimeStamp ='" + formatter.format(owner.myDataRepositry.LastRecordTimestamp) + "',";
            if (PendingTime!=null)
            {
                sqlcom = sqlcom + " PendingTimeStamp ='" + formatter.format(PendingTime) + "',";
            }
            if (TriggerTime!=null)
            {
                sqlcom = sqlcom + " TriggerTimeStamp ='" + formatter.format(TriggerTime) + "',";
            }
            if (CloseTime!=null)
            {
                sqlcom = sqlcom + " CloseTimeStamp ='" + formatter.format(CloseTime) + "',";
            }

            // This clause ends with a comma because a severity clause always follows; the severity
            // clause has no trailing comma, and the Event_Details clause supplies its own leading
            // one.
            sqlcom = sqlcom + " Event_Status  =" +String.valueOf(ModelEventStatus.ordinal())+",";

            if (EventSeverity!=null)
            {
                sqlcom = sqlcom + " Event_Severity =" + String.valueOf(EventSeverity.ordinal() )+" ";
            }
            else
            {
                // A null severity, as left by ResetModelEvent, is written as the text NONE instead
                // of an ordinal.
                sqlcom = sqlcom + " Event_Severity ='NONE' ";
            }
            //BUILD Event Details
            if ((ModelEventStatus == AlarmStatuses.PENDING)||(ModelEventStatus == AlarmStatuses.TRIGGERED) )
            {
                // Details are refreshed only while PENDING or TRIGGERED, so a CLOSED or CANCEL row
                // keeps the last detector list written before that transition.
                _eventDetails = XMLBuildEventAlarmsDetails();
                // escape quotes so detector text cannot break out of the SQL literal
                sqlcom = sqlcom + ", Event_Details ='"+_eventDetails.replace("'", "''")+"' ";
            }

            sqlcom = sqlcom + " Where Id = " + String.valueOf(EventId);
            if (owner.dbManager.ExeCmd(sqlcom)) {
                return true;
            } else {
                owner.myLogger.AddMessage("ModelEvent","Write to db","Events", definitions.SeverityLevel.MEDIUM.toString(),"Write to db at ModelEvents table failed");
                return false;
            }
        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    //---------------------------------------
    //function trying to retrive Event Number
    //---------------------------------------
    public int getEventID_Maxnumber() {
        // Returns -1 when GetResultSet gives null or an exception is caught; otherwise it returns
        // the highest Id, read from the single row the MAX aggregate yields, and the ORDER BY has
        // no effect on it. On an empty table MAX is SQL NULL, which getInt reads as 0.
        int result=-1;
        try {
            String sqlcom = "select Max(Id) as ID_MAX from ModelEvents order by Id desc";
            ResultSet rs = owner.dbManager.GetResultSet(sqlcom);
            if (rs != null) {
                rs.next();
                result = rs.getInt("ID_MAX");
                rs.close();
            }
            return result;
        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return result;
        }
    }

    //---------------------------------------------------------------
    //  function reset current model event
    //--------------------------------------------------------------
    public  void  ResetModelEvent()
    {
        // Also replaces the event manager's current alarm array with a new one-element array and
        // clears its key list, so the reset reaches shared state beyond this object. EventSeverity
        // and SystemDetails end up null rather than the initial UNDEF and empty string, and the -1
        // EventId makes the next database write insert a new row.
        try {
            owner.eventManager.currentEventAlarms = new DetectorEvent[1];
            owner.eventManager.CurrentEventAlarmsKeys.clear();
            EventId =-1;
            PendingTime =null;
            TriggerTime =null;
            CloseTime =null;
            ClassificationTimeStamp =null;
            AlarmFlages=0;
            UserClassification = 0;
            SystemClassification = 0;
            UserDetails =null;
            EventSeverity=null;
            LastUpdateTimeStamp=null;
            LastEmailTimeStamp=null;
            //Event group parameters
            EventGroupClassification = 0;
            SystemCLassificationTimeStamp=null;
            SystemEventGroupClassification=0;
            SystemDetails=null;
            ModelEventStatus = AlarmStatuses.IDLE;
        }catch (Exception e){owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());}
    }


    //---------------------------------------------------------------
    //  function returns the current event details header
    //--------------------------------------------------------------
    public String XMLGetEventHeader()
    {
        // Returns header elements without an enclosing element: the pending, trigger and close
        // times, each with a fixed placeholder when unset, then the flags, system classification
        // and severity; String.valueOf renders a null severity as the text null.
        String _xml ="";
        try {
            if (PendingTime!=null)
            {
                _xml = _xml + "\t <PendingTime>"+formatter.format(PendingTime)+"</PendingTime>\r\n";
            }
            else
            {
                _xml = _xml + "\t <PendingTime>1900-01-01 00:00:00</PendingTime>\r\n";
            }

            if (TriggerTime!=null)
            {
                _xml = _xml + "\t <TriggerTime>"+formatter.format(TriggerTime)+"</TriggerTime>\r\n";
            }
            else
            {
                _xml = _xml + "\t <TriggerTime>1900-01-01 00:00:00</TriggerTime>\r\n";
            }
            if (CloseTime!=null)
            {
                _xml = _xml + "\t <CloseTime>"+formatter.format(CloseTime)+"</CloseTime>\r\n";
            }
            else
            {
                _xml = _xml + "\t <CloseTime>1900-01-01 00:00:00</CloseTime>\r\n";
            }

            _xml = _xml + "\t <AlarmFlages>"+String.valueOf(AlarmFlages)+"</AlarmFlages>\r\n";
            _xml = _xml + "\t <SystemClassification>"+String.valueOf(SystemClassification)+"</SystemClassification>\r\n";
            _xml = _xml + "\t <EventSeverity>"+String.valueOf(EventSeverity)+"</EventSeverity>\r\n";

        }catch (Exception e){owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());}
        return _xml;
    }

    /**
     * Shared by WriteEventToDB and XMLGetEventHeader; the pattern gives four-digit years, 24-hour
     * hours and seconds, matching the timestamp text written to the ModelEvents table.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


}
