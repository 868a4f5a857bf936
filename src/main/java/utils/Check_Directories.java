/*
 * Checks the program's directory tree once, when the object is constructed. Operating-system code
 * 1 uses the Windows paths under C:\eds_sbc and code 2 the paths under /home/eds_sbc; any other
 * code only logs the start and end banners. Each directory goes to doCheck with a flag saying
 * whether a missing one may be created. doCheck catches its own exceptions, so a failure on one
 * directory does not stop the checks that follow.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.File;

public class Check_Directories {

    private edssbc_main owner;
    public Check_Directories(edssbc_main obj )
    {
        try {
            this.owner = obj ;
            // The banners use INFO mode at HIGH severity, which sets the start and end of the
            // check apart from the LOW per-directory entries.
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "----------");
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "Directory check start ");
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "----------");

            // Directories passed with false (the root, bin, database, lib and license) are only
            // reported when missing; all others are created.
            if (this.owner.OperationSystemCode==1)
            {
                doCheck("C:\\eds_sbc\\" , false);
                doCheck("C:\\eds_sbc\\bin\\" , false);
                doCheck("C:\\eds_sbc\\csv\\" , true);
                doCheck("C:\\eds_sbc\\csv_done\\" , true);
                doCheck("C:\\eds_sbc\\csv_error\\" , true);
                doCheck("C:\\eds_sbc\\csv_input\\" , true);
                doCheck("C:\\eds_sbc\\csv_input_learn\\" , true);
                doCheck("C:\\eds_sbc\\csv_input_runtime\\" , true);
                doCheck("C:\\eds_sbc\\database\\" , false);
                doCheck("C:\\eds_sbc\\detectors\\" , true);
                doCheck("C:\\eds_sbc\\events_xml\\" , true);
                doCheck("C:\\eds_sbc\\lib\\" , false);
                doCheck("C:\\eds_sbc\\license\\" , false);
                doCheck("C:\\eds_sbc\\logfiles" , true);
                doCheck("C:\\eds_sbc\\modbus\\" , true);
                doCheck("C:\\eds_sbc\\model\\" , true);
                doCheck("C:\\eds_sbc\\parameters\\" , true);
                doCheck("C:\\eds_sbc\\pi_reader\\" , true);
                doCheck("C:\\eds_sbc\\pi_reader_setup\\" , true);
                doCheck("C:\\eds_sbc\\reports\\" , true);
                doCheck("C:\\eds_sbc\\scripts\\" , true);
                doCheck("C:\\eds_sbc\\temp\\" , true);
                doCheck("C:\\eds_sbc\\templates\\" , true);
            }
            // The Linux list puts csv_done and csv_error under csv/ and adds www, Events_XML,
            // csv_output and the history subfolders, which the Windows list lacks.
            if (this.owner.OperationSystemCode==2)
            {
                doCheck("/home/eds_sbc/" , false);
                doCheck("/home/eds_sbc/bin/" , false);
                doCheck("/home/eds_sbc/csv/" , true);
                // Listed after csv/ itself, though mkdirs would also create a missing parent.
                doCheck("/home/eds_sbc/csv/csv_done/" , true);
                doCheck("/home/eds_sbc/csv/csv_error/" , true);
                doCheck("/home/eds_sbc/csv_input/" , true);
                doCheck("/home/eds_sbc/csv_input_learn/" , true);
                doCheck("/home/eds_sbc/csv_input_runtime/" , true);
                doCheck("/home/eds_sbc/database/" , false);
                doCheck("/home/eds_sbc/detectors/" , true);
                doCheck("/home/eds_sbc/lib/" , false);
                doCheck("/home/eds_sbc/license/" , false);
                doCheck("/home/eds_sbc/logfiles" , true);
                doCheck("/home/eds_sbc/modbus/" , true);
                doCheck("/home/eds_sbc/model/" , true);
                doCheck("/home/eds_sbc/parameters/" , true);
                doCheck("/home/eds_sbc/pi_reader/" , true);
                doCheck("/home/eds_sbc/pi_reader_setup/" , true);
                doCheck("/home/eds_sbc/reports/" , true);
                doCheck("/home/eds_sbc/scripts/" , true);
                doCheck("/home/eds_sbc/temp/" , true);
                doCheck("/home/eds_sbc/templates/" , true);
                doCheck("/home/eds_sbc/www/" , true);
                doCheck("/home/eds_sbc/Events_XML/" , true);
                doCheck("/home/eds_sbc/csv_output/" , true);
                // reports/ was checked above, so these subfolders land in an existing or
                // just-created parent.
                doCheck("/home/eds_sbc/reports/validation/" , true);
                doCheck("/home/eds_sbc/reports/eventshistory/" , true);
                doCheck("/home/eds_sbc/detectors/eventshistory/" , true);
            }
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "----------");
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "Directory check ended ");
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "----------");
        }
        catch (Exception e) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * Only tests exists(), so a plain file with the directory's name counts as present. A missing
     * directory is made with mkdirs when creatifNot is true, which also creates missing parents,
     * or else logged as CRITICAL; an existing one is logged at LOW severity.
     */
    private  void  doCheck(String dirName , Boolean creatifNot)
    {
        try {
            File theDir = new File(dirName);
            if (!theDir.exists()) {
                 // creatifNot is a Boolean, so a null flag throws on unboxing; the catch below
                 // logs it.
                 if (creatifNot)
                 {
                     theDir.mkdirs();
                     this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(), "Directory was created :"+ dirName);
                 }
                 else
                 {
                     this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Directory is mising :"+ dirName);
                 }
            }
            else
            {
                this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.LOW.toString(), "Directory exists :"+ dirName);
            }
        }catch (Exception e)
        {
            // Exceptions such as a SecurityException from the file calls are logged here, and the
            // constructor moves on to the next directory.
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }
}
