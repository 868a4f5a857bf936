/*
 * Raises a no-data alarm when the repository's newest record is older than a configured delay.
 * Evaluate measures the gap between the wall clock and LastRecordTimestamp in whole minutes and
 * compares it with the detector entry's DelayBeforeTrigger. It passes the result to the inherited
 * Calc_State, which owns the detector Status. The Status read before and after that call drives
 * setMessages, which leaves a text for getLastDetectorMsg. Unlike the other detectors, no block-on
 * or block-off rules gate this check.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.util.Date;

public class Detector_NoData extends Detector
{
	edssbc_main owner;
    int Index;
    public String DetectorMsg;
    
    double p1;
    
    /**
     * Minutes without data, as measured by the latest Evaluate call.
     */
    double TimeNoData = 0;
    
	public	Detector_NoData(edssbc_main obj,int _index)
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
	
	public String getLastDetectorMsg()
	{
		return DetectorMsg;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------
	public boolean Evaluate()
	{
		Boolean _DetectorTriggerCondition =false;
        Date currentTime = new Date();		
		try
		{			
			//set detector last check time 
			owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
			
			//calc how many minutes since last data
			TimeNoData = (currentTime.getTime() - owner.myDataRepositry.LastRecordTimestamp.getTime())/(60*1000);
			
			//check if no data time is larger than allowed threshold
			if(TimeNoData > owner.myDataRepositry.Detectors[Index].DelayBeforeTrigger)
			{ 
				 _DetectorTriggerCondition = true;
			}else
			{
				_DetectorTriggerCondition = false;
			}
	
				// Status is read on both sides of Calc_State because that call may move the
				// detector to a new state, and the pair identifies the transition.
				int _old_detector_state = owner.myDataRepositry.Detectors[Index].Status;
				
				Boolean _alarmState = Calc_State(owner,Index,_DetectorTriggerCondition);
				
				int _new_detector_state = owner.myDataRepositry.Detectors[Index].Status;
		        
		        setMessages(_old_detector_state,_new_detector_state,-1);
	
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
			// Only the listed transitions rewrite DetectorMsg; any other pair, including an
			// unchanged state, keeps the previous message. Moving from 1 to 2 embeds the entry's
			// RT_AlarmDurationTime in the text.
			if(_old_detector_state	==	1	&&	_new_detector_state	==	2)
			{
				DetectorMsg = "No data has been triggered with a duration of " + 
						String.valueOf(owner.myDataRepositry.Detectors[Index].RT_AlarmDurationTime);
			}		
		
			if(_old_detector_state	==	1	&&	_new_detector_state	==	3)
			{
				DetectorMsg = "No data alarm has been cancelled.";
			}
			
			if(_old_detector_state	==	2	&&	_new_detector_state	==	4)
			{
				DetectorMsg = "";
			}
			
			if(_old_detector_state	==	3	&&	_new_detector_state	==	1)
			{
				DetectorMsg = "Reactivating No data detector after cancel. ";
			}
			
			if(_old_detector_state	==	3	&&	_new_detector_state	==	0)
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
