/*
 * Writes detector readings to a daily CSV log, one row for each call to Record_status.
 * Record_status first calls checkFileExists, which creates the directories, sets FileName from the
 * date of the repository's LastRecordTimestamp and writes a header row if that file is new.
 * Record_status then appends a row with the timestamp, the current model event status and one
 * value for each non-null detector. FileName is the shared state between the two methods.
 * Exceptions are logged rather than thrown, so a failed write only loses that row.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Record_Detectors_Status {

    edssbc_main owner;
    String filePath;
    /**
     * Set by checkFileExists and read by Record_status when it appends a row.
     */
    public String FileName;

    public Record_Detectors_Status(edssbc_main MainOwner) {
        try {
            owner = MainOwner;

            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.LOW.toString(), "Detector recording engine was loaded");
        } catch (Exception er) {

            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
        }

    }

    /**
     * Files.createDirectory creates a single level, so the detectors directory is made before its
     * eventshistory subdirectory; reversing the order would fail when the parent is absent.
     */
    private void checkFileExists() {
        Calendar ifileTimestampCal = Calendar.getInstance();
        SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Code 1 selects the drive-letter path; any other value selects the home path.
            if (owner.OperationSystemCode == 1) {
                filePath = "c:/eds_sbc/detectors/";
            } else {
                filePath = "/home/eds_sbc/detectors/";
            }

            File f = new File(filePath);
            if (!f.exists()) {
                Path p = Paths.get(filePath);
                Files.createDirectory(p);
            }

            if (owner.OperationSystemCode == 1) {
                filePath = "c:/eds_sbc/detectors/eventshistory/";
            } else {
                filePath = "/home/eds_sbc/detectors/eventshistory/";
            }

            f = new File(filePath);
            if (!f.exists()) {
                Path p = Paths.get(filePath);
                Files.createDirectory(p);
            }

            ifileTimestampCal.setTime(owner.myDataRepositry.LastRecordTimestamp);
            // The name changes with the date part of LastRecordTimestamp, so rows for a new day
            // start a new file, e.g. detectors_yyyy-MM-dd.csv.
            this.FileName = filePath + "detectors_" + fileTimeFormat.format(ifileTimestampCal.getTime()) + ".csv";
            File fh = new File(this.FileName);

            // The header is written only when the file is absent, so an existing file keeps the
            // columns chosen when it was created.
            if (!fh.exists()) {
                FileWriter myWriter = new FileWriter(this.FileName, false);

                String csvLine = "TimeStamp,EventStatus";

                // Detector indices become column names: with entries at 0 and 2 non-null, the
                // header is "TimeStamp,EventStatus,0,2".
                for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++) {
                    if (owner.myDataRepositry.Detectors[i] != null) {
                        csvLine += "," + String.valueOf(i);
                    }
                }
                csvLine += "\n";

                myWriter.write(csvLine);
                myWriter.flush();
                myWriter.close();
            }
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
        }

    }

    public void Record_status() {
        SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String csvLine = "TimeStamp, EventStatus ";

        try {

            // This must run first so that FileName points at the file for this record's date.
            checkFileExists();
            csvLine = fileTimeFormat.format(owner.myDataRepositry.LastRecordTimestamp);
            // A missing event or a null status is written as "*".
            if (owner.eventManager.CurrentModelEvent != null) {
                if (owner.eventManager.CurrentModelEvent.ModelEventStatus != null) {
                    csvLine += "," + owner.eventManager.CurrentModelEvent.ModelEventStatus.toString();
                } else {
                    csvLine += ",*";
                }
            } else {
                csvLine += ",*";
            }

            // Each non-null detector adds a value, e.g. active detector 0 with status 3 and
            // inactive detector 2 give ",3,*".
            for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++) {
                if (owner.myDataRepositry.Detectors[i] != null) {
                    csvLine += ",";
                    // Inactive detectors are marked with "*" instead of a status value
                    if (owner.myDataRepositry.Detectors[i].Active != true) {
                        csvLine += "*";
                    } else {
                        csvLine += String.valueOf(owner.myDataRepositry.Detectors[i].Status);
                    }
                }
            }

            // The true flag opens the file in append mode, which keeps the header and earlier
            // rows.
            FileWriter myWriter = new FileWriter(this.FileName, true);

            myWriter.write(csvLine + "\n");
            myWriter.flush();
            myWriter.close();

        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
        }

    }
}
