/*
 * Moves one exported record file at a time from a local folder into the ModelData table. The
 * constructor picks the folder from the owner's operating-system code and caches the names of the
 * repository's named variables. run_files_reader_to_modelData takes the file with the smallest
 * name, reads its header line and first value line, and builds matching insert and update
 * statements for the known columns. It runs whichever statement fits the record's timestamp, and
 * owner.FieldDevice_Status reports the outcome of each call.
 */
package modbus;

import core.edssbc_main;

import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;

import java.io.File;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class File_Records_Reader {

    edssbc_main     owner;
    String          WinPath         =   "C:\\eds_sbc\\pi_reader\\";
    String          LinPath         =   "/home/eds_sbc/pi_reader/";
    String          Files_Path;
    /**
     * Only header columns found in this list are written to SQL; any other column in a file is
     * skipped.
     */
    List<String>    _Variables_Names    =   new ArrayList<>();
    SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public  File_Records_Reader(edssbc_main obj)
    {
        try
        {
        owner=obj;
        
        // Any code other than 1 or 2 leaves Files_Path null.
        if (owner.OperationSystemCode==1) { Files_Path=WinPath;}
        if (owner.OperationSystemCode==2) { Files_Path=LinPath;}

        
        for (int i=0;i<owner.myDataRepositry.variables.length;i++)
            {
                if (owner.myDataRepositry.variables[i]!=null)
                {
                if (owner.myDataRepositry.variables[i].Name!=null)
                {
                    _Variables_Names.add(owner.myDataRepositry.variables[i].Name);
                }
                }
            }
               
        
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
        }
    }
    
    public void run_files_reader_to_modelData()
    {
        String      current_file_name   =   "";
        File        currentfile         =   null;
        String      _Find_TimeStamp_sql =   "select * from ModelData where TimeStamp = '";
        String      sql_comm_insert     =   "";
        String      sql_comm_update     =    "";
        String      _Final_Sqlcom       =   "";
        ResultSet   _rs;
        int         Var_Index           =   -1;
        
        
        try
        {
        File folder = new File(Files_Path);
        File[] listOfFiles = folder.listFiles();
        // Status 0 means there was nothing to read; 1 means a pass reached the end without an
        // exception; -1 means an exception occurred.
        if (listOfFiles.length==0) { owner.FieldDevice_Status=0; return; }

        if (listOfFiles.length>0)
        {
            currentfile=listOfFiles[0];
            current_file_name=listOfFiles[0].getName();
        }

        // take the file with the lowest name first
        for (int i=0;i<listOfFiles.length;i++)
        {
            if (listOfFiles[i].getName().compareTo(current_file_name)<0)
            {
                current_file_name=listOfFiles[i].getName();
                currentfile=listOfFiles[i];
            }
        }

        String Values,Vars;
        try (Scanner scanner = new Scanner( currentfile ) )
            {
                // Splitting only on "\n" leaves a trailing "\r" on lines with Windows line
                // endings, which is why names are compared after removing it.
                scanner.useDelimiter("\n");
                Vars = scanner.next();
                Values=scanner.next();
            }    
        
        String Values_arr[] =Values.split(",");
        String Vars_arr[] =Vars.split(",");

        // Parsing and then reformatting brings the timestamp into one text form, so the lookup and
        // the stored value match exactly.
        Date ldate = formatter.parse(Values_arr[0]); 
        String _TimeStamp = formatter.format(ldate);

        sql_comm_insert = "insert into ModelData(TimeStamp,Status,";
        sql_comm_update = "update ModelData set ";

        // Column 0 is the timestamp; a comma follows each kept column unless it is the last header
        // column.
        for (int i=1;i<Vars_arr.length;i++)
        {
            if (_Variables_Names.contains(Vars_arr[i].replace("\r","")))
            {
                sql_comm_insert = sql_comm_insert +  Vars_arr[i];
                sql_comm_update = sql_comm_update + Vars_arr[i] + " = " +  toSqlNumber(Values_arr[i]);
                if (i<(Vars_arr.length-1)) { sql_comm_insert = sql_comm_insert + ",";  sql_comm_update = sql_comm_update + ",";   }

            }
        }
        // a last column that is not a variable leaves a separator behind
        if (sql_comm_insert.endsWith(",")) { sql_comm_insert = sql_comm_insert.substring(0, sql_comm_insert.length()-1); }
        // For example, a header TimeStamp,A,B,X with X unknown builds the column list A,B, and
        // ends the update with B = 2.0, ; both trailing commas are removed here.
        if (sql_comm_update.endsWith(",")) { sql_comm_update = sql_comm_update.substring(0, sql_comm_update.length()-1); }

        // New rows get Status -1, which falls inside the Status <= 0 filter that the learning
        // query reads.
        sql_comm_insert = sql_comm_insert + ") values('" + _TimeStamp + "',-1,";
        _Find_TimeStamp_sql =   _Find_TimeStamp_sql + _TimeStamp + "'";


        // The value loop tests the same header names as the column loop, so values line up with
        // columns position by position.
        for (int i=1;i<Values_arr.length;i++)
           {
             if (_Variables_Names.contains(Vars_arr[i].replace("\r","")))
             {
             sql_comm_insert = sql_comm_insert + toSqlNumber(Values_arr[i]);
             if  (i<(Values_arr.length-1)) { sql_comm_insert = sql_comm_insert + ","; }
             }
           }
           if (sql_comm_insert.endsWith(",")) { sql_comm_insert = sql_comm_insert.substring(0, sql_comm_insert.length()-1); }

           sql_comm_insert = sql_comm_insert + ")";

           sql_comm_update = sql_comm_update + " where TimeStamp = '" +  _TimeStamp + "'";

           // update the record if its timestamp already exists, otherwise insert it
           if (owner.dbManager.OpenConnection("ModelData_insert_or_update"))
           {
            _rs=owner.dbManager.GetResultSet(_Find_TimeStamp_sql);
            // An existing row with the same timestamp is overwritten by the update instead of
            // getting a duplicate insert.
            if (_rs.next()) {_Final_Sqlcom=sql_comm_update; } else {_Final_Sqlcom=sql_comm_insert;}
            owner.dbManager.CloseConnection("ModelData_insert_or_update");
           }

           if (owner.dbManager.OpenConnection("Enter_Record"))
           {
            if (owner.dbManager.ExeCmd(_Final_Sqlcom)) 
            {
                owner.myDataRepositry.LastRecordTimestamp=ldate;
                owner.myDataRepositry.LastRecordIsNew=true;
                // The file is deleted only after the command succeeds, so a failed write leaves it
                // to be read again on a later call.
                currentfile.delete();
            }
            owner.dbManager.CloseConnection("Enter_Record");
           }


           owner.FieldDevice_Status=1;

        }
        
        catch (Exception ex) 
        {  
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), ex.getMessage());
            owner.FieldDevice_Status=-1;
        }  
      }

    /**
     * Turns a field into a canonical number, for example "12.50" to "12.5"; Double.parseDouble
     * ignores surrounding whitespace such as a trailing "\r". Text that is not numeric, NaN or
     * infinite throws, which aborts the whole record and leaves its file in place.
     */
    private String toSqlNumber(String value)
    {
        double d = Double.parseDouble(value);
        if (Double.isNaN(d) || Double.isInfinite(d)) { throw new NumberFormatException(value); }
        return Double.toString(d);
    }
    }
