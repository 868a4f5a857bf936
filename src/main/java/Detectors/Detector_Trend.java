/*
 * Raises a detector alarm when the Tau value computed by Kendal_Tau, over a variable's recent
 * history read from the ModelData table, goes beyond 1.64 in either direction. Evaluate stamps the
 * check time and runs the inherited rule check. Only when that check passes does it build a
 * look-back window ending at the last record timestamp, with its length taken from P2 in days.
 * getHistoricalData fills the data array for that window, and the array is handed to a fresh
 * Kendal_Tau. The trigger then goes to the inherited state calculation, and Status is sampled
 * before and after it for setMessages.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import utils.Kendal_Tau;

public class Detector_Trend extends Detector 
{

	/**
	 * Shared application object that supplies the repository, the database manager and the logger.
	 */
	edssbc_main owner;
	/**
	 * Position of this detector in the repository's Detectors array.
	 */
	int Index;
	public String DetectorMsg;
	Kendal_Tau myKendalTau;
	/**
	 * Replaced on each successful history query with an array sized to that query's row count,
	 * then passed to Kendal_Tau.
	 */
	double[] data = new double[1];
	Boolean _answer=false;
	/**
	 * Formats timestamps into the literal strings that the SQL text compares with
	 * ModelData.TimeStamp.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	public Detector_Trend(edssbc_main obj,int _index)
	{  
		try
		{
			this.owner = obj;
			this.Index	 = _index;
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
		
	public String getLastDetectorMsg()
	{
		return DetectorMsg;
	}
	
	
	@Override
	public boolean Evaluate()
	{
		int _Rule_on_index;
		int _Rule_off_index;	
		int _variable_index=-1;
		Calendar c = Calendar.getInstance();
		boolean _answer=false;
		Boolean _DetectorTriggerCondition=false;
		long _minutes=99999;
		try
		{
			// Record the last check time
			owner.myDataRepositry.Detectors[this.Index].RT_DetectorLastCheckTimeStamp=owner.myDataRepositry.LastRecordTimestamp;
			// Calculate the states of the block on & block off rules first
			_Rule_on_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[this.Index].BlockOnRule );
			_Rule_off_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[this.Index].BlockOffRule );
			// When false, no history is queried and the trigger stays false.
			Boolean _Detector_Rules_State = this.Calc_Detector_Rules(this.owner,this.Index,_Rule_on_index,_Rule_off_index);
			// The Key is the name of the variable which will be evaluated,
			// P2 is the number of days of history to look back
			String _var_Name = owner.myDataRepositry.Detectors[this.Index].DetectorKey; 
			double _p1 = owner.myDataRepositry.Detectors[this.Index].P1;
			double _p2 = owner.myDataRepositry.Detectors[this.Index].P2;
			double _p3 = owner.myDataRepositry.Detectors[this.Index].P3;
			_variable_index = owner.myDataRepositry.GetVariableIindex( _var_Name ); 
			// Current and previous values are copied onto the detector before the rules state is
			// checked.
			owner.myDataRepositry.Detectors[this.Index].Curr_value  =owner.myDataRepositry.variables[_variable_index].CurrentValue;
			owner.myDataRepositry.Detectors[this.Index].Priv_Value  =owner.myDataRepositry.variables[_variable_index].PrivValue;
			if (_Detector_Rules_State)
			{
				// Fill data array
				c.setTime(owner.myDataRepositry.LastRecordTimestamp);
				// The cast binds to -_p2 before the multiplication, so the look-back counts whole
				// days. P2 = 2.5 gives (int)-2.5 = -2, then times 24, so the Calendar moves back
				// 48 hours from LastRecordTimestamp.
				c.add(Calendar.HOUR, (int) -_p2*24);
				Date Date1= c.getTime();
				// The window runs from Date1 to the last record timestamp, both ends inclusive. If
				// the query throws, it returns false and the trigger stays false.
				if (getHistoricalData(_var_Name,Date1,owner.myDataRepositry.LastRecordTimestamp)) {
				
				// A new Kendal_Tau is built on each evaluation, so no calculation object carries
				// over between checks.
				myKendalTau = new Kendal_Tau(owner);
				myKendalTau.setData(data);
				myKendalTau.CalcTauSingleDataSet();
				// The trigger fires above 1.64 or below -1.64. A Tau between them, or exactly at
				// either bound, leaves it false.
				if (myKendalTau.Tau>0 && myKendalTau.Tau>1.64)
					_DetectorTriggerCondition =true;
				if (myKendalTau.Tau<0 && myKendalTau.Tau<-1.64)
					_DetectorTriggerCondition =true;
				}
			}
			else
				_DetectorTriggerCondition = false;
			// Status is read before and after Calc_State to expose the transition it makes.
			int _old_detector_state = owner.myDataRepositry.Detectors[this.Index].Status;
			Boolean _alarmState = this.Calc_State(this.owner,Index,_DetectorTriggerCondition);
			int _new_detector_state = owner.myDataRepositry.Detectors[this.Index].Status;
			setMessages(_old_detector_state,_new_detector_state,0);
			return (_alarmState);
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage());
			// Any exception reports no alarm and is logged as critical.
			return (false);
		}
	}
	
	
	/**
	 * Each if block matches one old-to-new Status pair; any other pair leaves DetectorMsg
	 * unchanged. The Var_index argument is not read.
	 */
	private void setMessages(int _old_detector_state,int _new_detector_state, int Var_index)
	{
		try
		{
			if (_old_detector_state==0 && _new_detector_state==1)
			{
				DetectorMsg = "";
			}
			if (_old_detector_state==1 && _new_detector_state==2)
			{
				DetectorMsg = "";
			}
			if (_old_detector_state==1 && _new_detector_state==3)
			{
				DetectorMsg = ""; 
			}
			if (_old_detector_state==2 && _new_detector_state==4)
			{
				DetectorMsg = "";
			}
			if (_old_detector_state==3 && _new_detector_state==1)
			{
				DetectorMsg = "";
			}
			if (_old_detector_state==3 && _new_detector_state==0)
			{
				DetectorMsg = "";
			}
			if (_old_detector_state==4 && _new_detector_state==0)
			{
				DetectorMsg = "";
			}
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage());
		}
		
	}

	/**
	 * Loads the variable's values in ascending timestamp order into data, using two queries. The
	 * first is a count that sizes the array; the second fetches the values themselves. It returns
	 * true once both finish; any exception is logged and gives false.
	 */
	private boolean getHistoricalData(String VarName,Date Date1,Date Date2)
	{
		String _sqlcom = "";
		ResultSet _rs = null;
		int _index=0;
		
		try
		{
			// First execute a count on how many records to expect
			_sqlcom = "select count(*) as NN from ModelData where TimeStamp >=" + "\'" + sdf.format(Date1) +  "\'";
			_sqlcom = _sqlcom + " and TimeStamp <=" + "\'" + sdf.format(Date2) +  "\'" + " order by TimeStamp asc";
			_rs = owner.dbManager.GetResultSet(_sqlcom);
			// count(*) yields a single row, so one next() positions on it.
			_rs.next();
			int _NN = _rs.getInt("NN");
			// Sizing from the count lets the second query write straight into a fixed-length
			// array.
			data = new double[_NN];
			_rs.close();
			// Now retrieve the values from the db and store them in the allocated array
			_sqlcom = "select TimeStamp," +VarName+ " as VarVal from ModelData where TimeStamp >=" + "\'" + sdf.format(Date1) +  "\'";
			_sqlcom = _sqlcom + " and TimeStamp <=" + "\'" + sdf.format(Date2) +  "\'" + " order by TimeStamp asc";
 			_rs = owner.dbManager.GetResultSet(_sqlcom);
 			while (_rs.next())
 			{
 				// This guard keeps writes inside the array if the second query returns more rows
 				// than the count did. That can happen when rows arrive between the two queries;
 				// the extra rows are read and dropped.
 				if (_index<_NN)
 				{
 					data[_index]=_rs.getDouble("VarVal");
 					_index++;
 				}
 			} // while (_rs.next())
			_rs.close();
			return (true);
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(this.getClass().getName() ,
									  Thread.currentThread().getStackTrace()[1].getMethodName(),
									  definitions.MESSAGE_MODE.CRITICAL.toString(), 
									  definitions.SeverityLevel.HIGH.toString(),
									  e.getMessage());
			
			return false  ;
		}
	}
	
}
