/*
 * Writes ongoing detector alarms into the ModelAlarms table. processDetectorStatistics walks the
 * repository's shared Detectors array and passes each qualifying detector to updateAlarmsTable.
 * That method looks for a row with the latest record timestamp and the detector's type, key and
 * tag, updating its Age if one exists and inserting a new row if not. recordExist opens the
 * Detector_Alarms connection before the insert or update runs. Text values enter the SQL through
 * sqlLiteral and timestamps through sdf.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Detectors_Statistics {

	/**
	 * Shared application object giving access to the repository, the database manager and the
	 * logger.
	 */
	edssbc_main owner;
	String filePathStatistics;
	public String FileName;
	int runDetectorIndex;
	/**
	 * Formats timestamps into the literal strings used in the ModelAlarms SQL.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public Detectors_Statistics(edssbc_main obj)
	{
		try
		{
			this.owner = obj;
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
		}
	}
	
	public void processDetectorStatistics()
	{
		try
		{
			for (int i =0; i<owner.myDataRepositry.Detectors.length;i++)
			{
				// Empty slots in the Detectors array are skipped.
				if (owner.myDataRepositry.Detectors[i]!=null)
				{
					// A row is written only for Status 1 or 2 with an RT_AlarmDurationTime above
					// 1; a duration of exactly 1 writes nothing.
					if ((owner.myDataRepositry.Detectors[i].Status==1) || (owner.myDataRepositry.Detectors[i].Status==2))
					{ 
						if (owner.myDataRepositry.Detectors[i].RT_AlarmDurationTime>1)
						{
							updateAlarmsTable(i);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
		}
	}
	 
	private void updateAlarmsTable(int index)
	{
		try
		{
			// The same LastRecordTimestamp is used for the existence check and the write, so both
			// address the same row.
			if (recordExist(owner.myDataRepositry.LastRecordTimestamp,index))
			{
				doUpdateAlarmTable(owner.myDataRepositry.LastRecordTimestamp,index);
			}
			else
			{
				doInsertAlarmTable(owner.myDataRepositry.LastRecordTimestamp,index);
			}
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
		}
	}
	
	/**
	 * Counts rows matching timestamp, type, key and tag. It returns true only for a count of
	 * exactly one, so zero, a null result set, no row or an exception gives false and the caller
	 * inserts.
	 */
	private Boolean recordExist(Date timestamp,int index)
	{
		int _NN =-1;
		try
		{
			String _sqlcmd = "select count(*) as NN from ModelAlarms ";
			_sqlcmd = _sqlcmd + " where Timestamp ='" + sdf.format(timestamp) +  "'";
			_sqlcmd = _sqlcmd + " and  Detector = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorType)  +  "'";
			_sqlcmd = _sqlcmd + " and  Key = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorKey)  +  "'";
			_sqlcmd = _sqlcmd + " and  Tag = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorTag)  +  "'";
			// The connection is opened here. updateAlarmsTable calls this method before either the
			// insert or the update, so those statements run after the connection is opened.
			owner.dbManager.OpenConnection("Detector_Alarms");
			ResultSet _rs =owner.dbManager.GetResultSet(_sqlcmd);
			if (_rs!=null && _rs.next())
			{
				_NN = _rs.getInt("NN");
				if (_NN==1)
					return true;
				else
					return false;
			}
			return false;
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
			return false;
		}
	}
	
	private Boolean doInsertAlarmTable(Date timestamp,int index)
	{
		String _sqlcmd = "";
		try
		{
			// The first four values are quoted strings; the Age value is the unquoted text of
			// RT_AlarmDurationTime.
			_sqlcmd = "insert into ModelAlarms (TimeStamp,Detector,Key,Tag,Age) Values (";
			_sqlcmd = _sqlcmd +  "'" + sdf.format(timestamp)+ "'" + ',';
			_sqlcmd = _sqlcmd +  "'" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorType) +  "'" + ',';
			_sqlcmd = _sqlcmd +  "'" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorKey) +  "'" + ',';
			_sqlcmd = _sqlcmd +  "'" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorTag)  + "'" + ',';
			_sqlcmd = _sqlcmd +  String.valueOf(owner.myDataRepositry.Detectors[index].RT_AlarmDurationTime) + ')';
			owner.dbManager.ExeCmd(_sqlcmd);
			return true;
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
			return false;
		}
	}
	
	/**
	 * String.valueOf turns null into the text null. Each single quote is doubled so the value
	 * stays inside its quoted literal: it's becomes it''s.
	 */
	private static String sqlLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	private Boolean doUpdateAlarmTable(Date timestamp,int index)
	{
		String _sqlcmd = "";
		try
		{
			// Only age changes; the where clauses repeat the matching used in recordExist so the
			// same row is targeted.
			_sqlcmd = "update ModelAlarms set age = " +  String.valueOf(owner.myDataRepositry.Detectors[index].RT_AlarmDurationTime);
			_sqlcmd = _sqlcmd + " where TimeStamp ='" + sdf.format(timestamp) +  "'" ;
			_sqlcmd = _sqlcmd + " and  Detector = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorType)  +  "'";
			_sqlcmd = _sqlcmd + " and  Key = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorKey)  +  "'";
			_sqlcmd = _sqlcmd + " and  Tag = '" + sqlLiteral(owner.myDataRepositry.Detectors[index].DetectorTag)  +  "'";
			owner.dbManager.ExeCmd(_sqlcmd);
			return true;
		}
		catch (Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage()); 
			return false;
		}
	}
}
