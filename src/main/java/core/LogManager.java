/*
 * Appends timestamped log lines to a per-day text file under the platform's logfiles folder. The
 * constructor picks the folder from the owner's OperationSystemCode, creates it if absent, and
 * writes a start message. AddMessage names the file after the owner's last record timestamp when
 * one is known, otherwise the current date, and opens, writes and closes the file for each
 * message.
 */
package core;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {
    edssbc_main   owner;
    String        filePath;
    /**
     * Public so callers can read the path last written to; reset on every AddMessage call.
     */
    public String FileName;
    public LogManager (edssbc_main obj){
        try {
            owner = obj;
            if (owner.OperationSystemCode==1)
                filePath = "c:/eds_sbc/logfiles/";
            else
                filePath = "/home/eds_sbc/logfiles/";
            File file = new File(filePath);
            if (!file.exists()){            
                Path path = Paths.get(filePath);
                Files.createDirectory(path);
            }
            // Follows the same naming rules as any other message, so it lands in today's file
            // unless the owner already has a last record timestamp.
            this.AddMessage("LogManager", 
                            "LogManager", 
                            "INFO", 
                            "INFO", 
                            "Log Manager started");            
        }
        catch (Exception e) {
            // Any failure here, including a missing parent for the logfiles folder, only prints
            // the folder path to standard output.
            System.out.println(filePath);
        }
    }
    
    public void AddMessage (String className, 
                            String methodName,
                            String mode,
                            String severity,
                            String msg){
        String    _line = "";
        int       year  = 0;
        int       month = 0;
        int       day   = 0;

        try {
            Date today = new Date();
            
            // the log file is named after the last record's date when one is known
            if (owner.myDataRepositry != null) {
                if (owner.myDataRepositry.LastRecordTimestamp != null){
                    // Date.getYear counts from 1900 and getMonth from 0, which is why the file
                    // name adds 1900 and 1. Months and days are not zero-padded, so values 1 to 9
                    // appear as one digit.
                    year = owner.myDataRepositry.LastRecordTimestamp.getYear();
                    month = owner.myDataRepositry.LastRecordTimestamp.getMonth();
                    day = owner.myDataRepositry.LastRecordTimestamp.getDate();
                }
                else{
                    year = today.getYear();
                    month = today.getMonth();
                    day = today.getDate();                    
                }
            }
            else{
                year = today.getYear();
                month = today.getMonth();
                day = today.getDate();
            }
            FileName = filePath + "Log-" + String.valueOf(year+1900) + "-" + String.valueOf(month+1) + "-" + String.valueOf(day) + ".txt";
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            // Append mode keeps earlier lines of the same day's file. Flushing and closing after
            // each write means nothing stays buffered between calls.
            FileWriter fw = new FileWriter(FileName , true);

            
            if (owner.myDataRepositry != null) {
                if (owner.myDataRepositry.LastRecordTimestamp != null){
                     // When a record time is known, the first bracket carries both the wall-clock
                     // time and that record time.
                     _line = "[" + sdf.format(today) + " | " + sdf.format(owner.myDataRepositry.LastRecordTimestamp)  + "]" + "[ " + mode + ":" + severity + "]" + "[" + className + ":" + methodName + "] - " + msg + "\n";
                }
                else{
                    _line = "[" + sdf.format(today) + "]" + "[ " + mode + ":" + severity + "]" + "[" + className + ":" + methodName + "] - " + msg + "\n";
                }
            }
            else
                _line = "[" + sdf.format(today) + "]" + "[ " + mode + ":" + severity + "]" + "[" + className + ":" + methodName + "] - " + msg + "\n";
            
            fw.write(_line); 
            fw.flush();
            fw.close();            
        }
        catch (Exception e){
            // Write failures are only printed, never rethrown, so logging cannot stop the caller.
            System.out.println(e.getMessage());
        }
    }
    
}
