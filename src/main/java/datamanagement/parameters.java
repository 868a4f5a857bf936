/*
 * Caches name/value settings from the Parameters database table in a map, filled once by the
 * constructor, answers lookups from that map, and writes changes both to the map and back to the
 * table. Every database access opens and closes the owner's dbManager connection under the name
 * "Parameters", and failures are logged through the owner's logger rather than thrown. Fixed file
 * paths for a Windows layout and a Linux layout, plus a PLC address, are kept alongside as
 * constants.
 */
package datamanagement;

import core.edssbc_main;

import java.sql.ResultSet;
import java.util.HashMap;

public class parameters {
    edssbc_main owner;
    public  int OperationSystemCode;
    public  final String PLC_Address = "203.0.113.10";
    public  final String DatabaseName_WIN = "C:\\eds_sbc\\database\\EDS_SBC.db";
    public  final String Model_File_Win = "C:\\eds_sbc\\model\\model.xml";
    public  final String Registers_File_Win = "C:\\eds_sbc\\pi_reader_setup\\modbus_addresses.csv";

    public    final String DatabaseName_RSB = "/home/eds_sbc/database/EDS_SBC.db";
    public    final String Model_File_RSB = "/home/eds_sbc/model/model.xml";
    public    final String Registers_File_RSB = "/home/eds_sbc/pi_reader_setup/modbus_addresses.csv";
    public int Max_Files_In_One_Reading =1;
    /**
     * Keyed by ParameterName; if the table holds the same name twice, the later row read replaces
     * the earlier one.
     */
    HashMap<String,String> ParametersList= new HashMap<String,String>();
    /**
     * owner must be assigned before LoadParameters runs, because loading reaches the database and
     * the logger through it.
     */
    public parameters(edssbc_main obj)
    {
        try {
            this.owner=obj;
            LoadParameters();
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }
    /**
     * Reads every row into ParametersList and logs how many rows were read. A second call
     * overwrites matching names but keeps entries whose rows have since gone.
     */
    public  void LoadParameters()
    {
        String _sqlcmd = "select * from Parameters";
        String _parameterName ,_parameterValue;
        int _count=0;
        try {
            owner.dbManager.OpenConnection("Parameters");
            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);

            while (_rs.next())
            {
                _parameterName = _rs.getString("ParameterName");
                _parameterValue = _rs.getString("ParameterValue");

                ParametersList.put(_parameterName,_parameterValue);
                _count++;

            }

            owner.dbManager.CloseConnection("Parameters");
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.INFO.toString(),
                    definitions.SeverityLevel.LOW.toString(),
                    "Total parameters loaded:"+String.valueOf(_count));
        }
        catch (Exception e)
        {
            // Closing here as well keeps the named connection from staying open after a failed
            // query or read.
            owner.dbManager.CloseConnection("Parameters");
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }

    }
    /**
     * The map is updated before the database, so if the SQL fails the in-memory value has still
     * changed. The UPDATE only touches an existing row; an unknown name is kept in the map but
     * adds no row to the table.
     */
    public  void  setParameterValues(String parameterName, String parameterValue)
    {
        try {

            ParametersList.remove(parameterName);
            ParametersList.put(parameterName,parameterValue);
            String _sqlcmd = "Update  Parameters set ParameterValue  = '"+escapeSqlLiteral(parameterValue)+"' where ParameterName = '"+escapeSqlLiteral(parameterName)+"'";
            owner.dbManager.OpenConnection("Parameters");
            owner.dbManager.ExeCmd(_sqlcmd);
            owner.dbManager.CloseConnection("Parameters");
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }
    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSqlLiteral(String value)
    {
        // Example: it's becomes it''s; a null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Returns null, not the empty string, for a name absent from the map, since HashMap.get gives
     * null there; the empty string comes back only if an exception is caught.
     */
    public String getParameterValues(String parameterName){
        String _v = "";
        try {

            _v = ParametersList.get(parameterName);
            return _v;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return _v;
        }

    }
}
