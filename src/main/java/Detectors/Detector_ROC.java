/*
 * Raises a rate-of-change alarm by comparing a variable's average over a recent window with its
 * average over the window just before it. When the block-on and block-off rules let the detector
 * run, Evaluate derives both windows from LastRecordTimestamp and the P2 and P3 minute spans. It
 * triggers when the difference passes the signed threshold P1. The trigger flag goes through the
 * inherited Calc_State, and the Status before and after that call selects a message in
 * setMessages.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.util.Calendar;
import java.util.Date;

public class Detector_ROC extends Detector
{
	edssbc_main owner;
    int Index;
    public String DetectorMsg;

	public	Detector_ROC(edssbc_main obj,int _index)
	{
		try
		{
			owner = obj;
			Index = _index;	
		}catch(Exception e )
		{
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public String getLastDetectorMsg()
	{
		return DetectorMsg;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public boolean Evaluate()
	{
		Boolean _DetectorTriggerCondition =false;
        Calendar c =  Calendar.getInstance();
		try
		{
			String _Var_Name = "";
			double _p1 = 0;
			double _p2 = 0;
			double _p3 = 0;
			int _variable_index = 0;
			int _Rule_on_index = 0;
			int _Rule_off_index =0 ;
			double _avg1 = 0;
			double _avg2 = 0;
			
			owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
			
			_Var_Name =   	  	owner.myDataRepositry.Detectors[Index].DetectorKey;
			_p1 = 					owner.myDataRepositry.Detectors[Index].P1;
			_p2 = 					owner.myDataRepositry.Detectors[Index].P2;
			_p3 = 					owner.myDataRepositry.Detectors[Index].P3;
			_Rule_on_index =  		owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOnRule);
			_Rule_off_index = 		owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOffRule);
		
			// This is computed before the variable lookup; while it is false no averages are taken
			// and the trigger is forced off.
			Boolean _Detector_Rules_State =  Calc_Detector_Rules(owner,Index,_Rule_on_index,_Rule_off_index);
			
			_variable_index =  owner.myDataRepositry.GetVariableIindex(_Var_Name);
			
			
		  // The variable's previous and current values are copied into the detector entry on every
		  // call, whether or not the rules allow evaluation.
		  owner.myDataRepositry.Detectors[Index].Priv_Value = owner.myDataRepositry.variables[_variable_index].PrivValue;
		  owner.myDataRepositry.Detectors[Index].Curr_value = owner.myDataRepositry.variables[_variable_index].CurrentValue;
			
			
		      
		     if(_Detector_Rules_State)
		     {
				c.setTime(owner.myDataRepositry.LastRecordTimestamp);
				// The Calendar is shifted cumulatively and the minutes are truncated to whole
				// ints. With LastRecordTimestamp 12:00, P2 10 and P3 20, Date1 is 11:50 and Date2
				// is 11:30, so avg1 covers 11:50 to 12:00 and avg2 covers 11:30 to 11:50.
				c.add(Calendar.MINUTE, (int) -_p2);
				Date Date1 = c.getTime();
			    
			    c.add(Calendar.MINUTE, (int) -_p3);
			    Date Date2 = c.getTime();
			    
			    
			    _avg1 = owner.myDataRepositry.getAvgForVar(_variable_index, Date1, owner.myDataRepositry.LastRecordTimestamp);
			    _avg2 = owner.myDataRepositry.getAvgForVar(_variable_index, Date2, Date1);
			    
			    // The sign of P1 picks the direction: a positive P1 triggers on a rise larger than
			    // P1, a negative P1 triggers on a fall deeper than P1, and zero never triggers.
			    // With P1 -5, avg1 40 and avg2 50, the difference -10 is below -5 and triggers.
			    if(_p1 > 0)
				{
					if(_avg1 - _avg2 > _p1)
					{
						_DetectorTriggerCondition =true ;
					}
				}
			    if(_p1 < 0 )
				{
					if (_avg1 - _avg2  < _p1)
					{
						_DetectorTriggerCondition = true;
					}
				}
			
		     }else
		     {
		    	 _DetectorTriggerCondition = false;
		     }
			 
				int _old_detector_state = owner.myDataRepositry.Detectors[Index].Status;
				
				Boolean _alarmState = Calc_State(owner,Index,_DetectorTriggerCondition);
				
				int _new_detector_state = owner.myDataRepositry.Detectors[Index].Status;
		        
		        setMessages(_old_detector_state,_new_detector_state,_variable_index);
	
		        return _alarmState;
	
			
		}catch(Exception e )
		{
			  owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		}
		
		return false;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	private void setMessages(int _old_detector_state,int _new_detector_state,int variable_index)
	{
		try
		{	
			// Only these two transitions are handled and both clear the message; all others leave
			// DetectorMsg unchanged.
			if(_old_detector_state	==	2	&&	_new_detector_state	==	4)
			{
				DetectorMsg = "";
			}
			
			if(_old_detector_state	==	4	&&	_new_detector_state	==	0)
			{
				DetectorMsg = "";
			}
			
		}catch (Exception e)
		{
			 owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------------

}
