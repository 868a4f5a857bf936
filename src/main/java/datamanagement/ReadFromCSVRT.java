/*
 * Imports every file in a fixed runtime CSV folder into the ModelData table as soon as an instance
 * is built. For each file, readFile opens it and checks the header against the repository's
 * variable names. Inside one database transaction it then updates the row whose timestamp already
 * exists, or inserts a new row, for each data line. A failing line cancels the whole file's
 * transaction and leaves the file in place; only a fully imported file is deleted. The open file
 * and reader are fields shared by the helper methods, so those helpers work only in the order
 * readFile calls them.
 */
package datamanagement;

import core.edssbc_main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;

public class ReadFromCSVRT {
     edssbc_main owner;
     String inputFileName;
     File f;
     BufferedReader b;
     /**
      * Running counts of rows updated and inserted; they are never reset, so they total across all
      * files read by this instance.
      */
     int updatedCount=0;
     int insertCount=0;

     public ReadFromCSVRT(edssbc_main obj) {
         try{
            owner=obj;
            // All importing happens here in the constructor, so building the object processes the
            // whole folder before it returns.
            this.readListOfFiles();
         }catch(Exception e) {
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
         }
     }

     private void readListOfFiles() {
      String _folderName="";
      try{
        // OperationSystemCode 1 selects the Windows path and 2 the Linux path; any other value
        // leaves the folder name empty.
        if (owner.OperationSystemCode==1)
            _folderName="c:/eds_sbc/csv_input_runtime/";
         if (owner.OperationSystemCode==2)
            _folderName="/home/eds_sbc/csv_input_runtime/";
          File _folder = new File(_folderName);
          File[] _filesList = _folder.listFiles();
          // listFiles returns null when the path is not a readable directory, and nothing is
          // imported then.
          if (_filesList!=null) {
            for (int i = 0; i < _filesList.length; i++) {
               // Files are handled one at a time and readFile's result is ignored, so one bad file
               // does not stop the rest.
               this.readFile(_filesList[i].getPath());
            }
          }
      }catch(Exception e) {
         owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
      }
     }

     public Boolean readFile(String fileName) {
         Boolean _answer=false;
         //  1. open the file and create a buffer
         try {
            _answer=this.openDataFile(fileName);
            if (_answer==false) {
                return false;
            }
        //  2. check the header record matches the variables definitions
            _answer=this.checkHeader();
            if (_answer==false) {
                b.close();
                return false;
            }
        //  3. open a transaction
            owner.dbManager.BeginTransaction();
        //  4. read the file
        // - ---> if record exist update
           // else insert
            _answer=this.readRecords(fileName);
            if (_answer==false) {
                owner.dbManager.CancelTransaction();
                b.close();
                return false;
            }
         //  5. close transaction
            owner.dbManager.EndTransaction();
            b.close();
            // The file is deleted only after EndTransaction, so a file whose import failed stays
            // in the folder and is read again on the next run.
            f.delete();
            return true;
         }catch (Exception e) {
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return false;
         }
     }

     private Boolean openDataFile(String fileName) {
          try {
            f=new File(fileName);
            b = new BufferedReader(new FileReader(f));
            return true;
          }catch (Exception e) {
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return false;
          }
     }

     private Boolean checkHeader() {
          //  **********************************************
          //  * Check that the header record is the same   *
          //    definitions as the variables 
          //**********************************************
         int _varCount=0;
         try {
           // In an empty file readLine returns null, the split then throws, and the catch rejects
           // the header.
           String _line = b.readLine();
           String []items=_line.split(",");

           if (!items[0].toLowerCase().equals("id"))
               return false;

           if (!items[1].toLowerCase().equals("timestamp"))
               return false;

           // Each column from the third onward must equal variable i-2 by name, ignoring case;
           // e.g. the header ID,TimeStamp,Temp,Flow needs variables[0] named Temp and variables[1]
           // named Flow.
           for(int i=2; i<items.length;i++) {
               if (!items[i].toLowerCase().equals(owner.myDataRepositry.variables[i-2].Name.toLowerCase())==true)
                   return false;
           }

           // Counts the repository slots that hold a variable with a name, so the header must have
           // exactly as many variable columns as there are defined variables.
           for (int i=0;i<owner.myDataRepositry.variables.length;i++) {
               if (owner.myDataRepositry.variables[i]!=null) {
                   if (owner.myDataRepositry.variables[i].Name!=null)
                      _varCount++;
               }
           }

           // With ID,TimeStamp,Temp,Flow and two named variables, 4-2 equals 2 and the header
           // passes.
           if ((items.length-2)!=_varCount)
               return false;
           else
               return true;
         }catch (Exception e) {
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return false;
         }
     }

      private Boolean readRecords(String fileName) {
          int _count=0;
          //  1. read line
          try {
              String _line;
              while ((_line = b.readLine()) != null) {
                 // Lines are split on plain commas, so positions follow the header: index 1 is the
                 // timestamp, index 2 onward are the variables, and index 0 is never stored.
                 String []items=_line.split(",");
                  if (this.recordExist(items)==true) {
                     // if record exist  - ---> update
                     Boolean _answer = this.doUpdate(items);
                     if (_answer==false) {
                         owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),"Unable to update Model Data table with records");
                         return false;
                     }
                 }else {
                    Boolean _answer=this.doInsert(items);
                    if (_answer==false) {
                        owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),"Unable to update Model Data table with records");
                        return false;
                    }
                 }
                 _count++;
                 // The owner's progress text is rewritten for each line, e.g. ending in "Records
                 // Count:3" after the third line.
                 owner.RawDataMessage = "Read data from CSV file :" + fileName + " Records Count:" + String.valueOf(_count);
                 // Pauses 25 ms per line, so a 1,000-line file takes at least 25 seconds.
                 Thread.sleep(25);
              }
              return true;
          }
          catch (Exception e) {
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
             return false;
          }
      }

      private Boolean recordExist(String[] items) {
          String _sqlcommand="";
          int _NN=-1; 
          try {
              // Rows are matched on timestamp alone; the value is trimmed and quoted through
              // sqlText.
              _sqlcommand="select count(*) NN from  ModelData where timestamp =" + sqlText(items[1].trim());
              owner.dbManager.OpenConnection("ImportFromCSV");
              ResultSet _rs = owner.dbManager.GetResultSet(_sqlcommand);
              if (_rs!=null) {
                  _NN = _rs.getInt("NN");
                  // Only a count of exactly one means the row exists; zero or several matches lead
                  // to an insert.
                  if (_NN==1)
                      return true;
                  else
                      return false;
              }else return false;
          }catch (Exception e) {
              owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
              return false;
          }
      }

      private String sqlText(String value) {
          // Wraps text in single quotes and doubles any quote inside, e.g. ab'c becomes 'ab''c'.
          return "'" + value.replace("'", "''") + "'";
      }

      private String sqlNumber(String value) {
          // Parsing and printing back as a double normalizes the text, e.g. " 5 " becomes 5.0; a
          // non-numeric value throws, and the caller's catch fails that line.
          return String.valueOf(Double.parseDouble(value.trim()));
      }

      private Boolean doUpdate(String[] items) {
          String _sqlcommand="";
          try {
              // For values 5 and 2 the command becomes Update ModelData set 'Temp' = 5.0,'Flow' =
              // 2.0, Status = -1, Flages = 0 where TimeStamp = 't' for timestamp t.
              _sqlcommand="Update ModelData set ";
              for(int i=2;i<items.length;i++)
              {
                  if (i>2)
                      _sqlcommand = _sqlcommand + ",";
                  // Each value is paired with the variable at the same header position, so this
                  // relies on checkHeader having matched names and order.
                  _sqlcommand=  _sqlcommand + "'" + owner.myDataRepositry.variables[i-2].Name + "' = ";
                  _sqlcommand=  _sqlcommand  +  sqlNumber(items[i]);
              }
              // Every imported row is given Status -1 and Flages 0, on update and on insert.
              _sqlcommand= _sqlcommand + ", Status = -1, Flages = 0 ";
              _sqlcommand= _sqlcommand + " where TimeStamp = " + sqlText(items[1]);
              owner.dbManager.OpenConnection("ImportFromCSV");
              if (!owner.dbManager.ExeCmd(_sqlcommand)) return false;
              owner.dbManager.CloseConnection("ImportFromCSV");
              // Counted only after ExeCmd reports success.
              updatedCount=updatedCount+1;
              return true;
          }catch (Exception e) {
              owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
              return false;
          }
      }


      private Boolean doInsert(String[] items) {
          // For values 5 and 2 the full command becomes Insert into
          // ModelData(TimeStamp,Status,Flages,'Temp','Flow') values ('t',-1,0,5.0,2.0) for
          // timestamp t.
          String _sqlcommand="Insert into ModelData(TimeStamp,Status,Flages,";
          Boolean _answer=false;
          try {
              for(int i=2;i<items.length;i++)
              {
                  if (i>2)
                     _sqlcommand = _sqlcommand + ",";
                  
                  _sqlcommand=  _sqlcommand + "'" + owner.myDataRepositry.variables[i-2].Name + "'";
              }
              _sqlcommand= _sqlcommand + ") values ("; 
              // The value list starts with the timestamp and the fixed -1 and 0 so that it lines
              // up with the three leading column names.
              _sqlcommand= _sqlcommand + sqlText(items[1]) + ",-1,0";
              for (int i=2;i<items.length;i++) {
                  _sqlcommand= _sqlcommand + ",";
                  _sqlcommand= _sqlcommand + sqlNumber(items[i]);
              }
              _sqlcommand= _sqlcommand + ")";
              owner.dbManager.OpenConnection("ImportFromCSV");
              _answer=owner.dbManager.ExeCmd(_sqlcommand);
              owner.dbManager.CloseConnection("ImportFromCSV");
              // A false from ExeCmd fails the line without an exception, and readRecords then
              // stops the file.
              if (_answer==true) {
                 insertCount=insertCount+1;
                 return true;
              }else {
                 return false;
              }
              
          }catch (Exception e) {
              owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
              return false;
          }
      }
}
