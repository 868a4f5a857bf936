/*
 * Tracks one operational event at a time from detector alarms. An alarm opens the event or pushes
 * its end time forward, and a later non-alarm record past that end closes the event and writes a
 * row to the OperationalChanges table. The start date, end date and list of alarming detector keys
 * are fields shared by UpdateOperationalChange and recordOperationalEvent. The close check
 * compares each record's timestamp with the stored end, so it assumes records arrive in time
 * order.
 */
package datamanagement;

import core.edssbc_main;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Operational_Change_Manager {
    edssbc_main owner;
    Date StartOperationalEvent = new Date();
    Date EndOperationalEvent = new Date();
    /**
     * Detector keys that alarmed during the open event, each kept once; the list is cleared when
     * the event closes.
     */
    ArrayList<String> operationalVars = new ArrayList<String>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True from the first alarm until the closing record; the alarm/state combinations below are
     * chosen from it.
     */
    public Boolean OperationalEventOn = false;

    public Operational_Change_Manager(edssbc_main obj) {
        try {
            owner = obj;
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(),
                    definitions.SeverityLevel.LOW.toString(), "Operational change manager was loaded");
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public void UpdateOperationalChange(int detectorIndex, Boolean alarm,Date recordTimeStamp) {
        Calendar c = Calendar.getInstance();

        try {
          if (alarm==false && OperationalEventOn==false)
              return;
          if (alarm==true && OperationalEventOn==false) {
              StartOperationalEvent = recordTimeStamp;
              OperationalEventOn=true;
              c.setTime(recordTimeStamp);
              // The end is the alarm timestamp plus the detector's DelayAfterOperationalChange in
              // minutes, e.g. 10:00 with a delay of 15 gives 10:15.
              c.add(Calendar.MINUTE,owner.myDataRepositry.Detectors[detectorIndex].DelayAfterOperationalChange);
              EndOperationalEvent = c.getTime();
              if (operationalVars.contains(owner.myDataRepositry.Detectors[detectorIndex].DetectorKey)==false) {
                    operationalVars.add(owner.myDataRepositry.Detectors[detectorIndex].DetectorKey);
              }
          }
          // After the opening block sets OperationalEventOn, this block also runs in the same call
          // and recomputes the same end; on later alarms it extends the end to the newest
          // timestamp plus that detector's delay.
          if (alarm==true && OperationalEventOn==true) {
              c.setTime(recordTimeStamp);
              c.add(Calendar.MINUTE,owner.myDataRepositry.Detectors[detectorIndex].DelayAfterOperationalChange);
              EndOperationalEvent = c.getTime();
              if (operationalVars.contains(owner.myDataRepositry.Detectors[detectorIndex].DetectorKey)==false) {
                  operationalVars.add(owner.myDataRepositry.Detectors[detectorIndex].DetectorKey);
              }
          }
          if (alarm==false && OperationalEventOn==true) {
              // A non-alarm record closes the event only when it is strictly later than the end;
              // records at or before the end leave the event open.
              if (recordTimeStamp.after(EndOperationalEvent)) {
                  //operational event closed
                  recordOperationalEvent();
                  // The flag and key list are reset only after the row is built, because
                  // recordOperationalEvent reads the key list and both dates.
                  OperationalEventOn=false;
                  operationalVars.clear();
              }
          }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void recordOperationalEvent() {
       String _key ="";
       try {
           // Joins the keys with "|", e.g. keys D1 and D2 give D1|D2.
           for (int i = 0; i < operationalVars.size(); i++) {
                 if (_key.length()>1) {
                     _key = _key + "|";
                 }
                 _key=_key+operationalVars.get(i);
            }
           String _sqlcmd="Insert into OperationalChanges (StartDate,EndDate,Key) values (";
           _sqlcmd=_sqlcmd + "'" + sdf.format(StartOperationalEvent) +"',";
           _sqlcmd=_sqlcmd + "'" + sdf.format(EndOperationalEvent) +"',";
           _sqlcmd=_sqlcmd +"'" + _key +"')";
           // An exception from the insert is logged here and not passed up, so the caller still
           // closes the event.
           owner.dbManager.ExeCmd(_sqlcmd);
       } catch (Exception e) {
              owner.myLogger.AddMessage(getClass().getName(),
                  Thread.currentThread().getStackTrace()[1].getMethodName(),
                  definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
       }
    }
}
