/*
 * Mirrors the last evaluated result of one rule as an alarm. The rule is found through the
 * DetectorTag read in the constructor. When the block-on and block-off rules allow it, Evaluate
 * copies that rule's LastValue as the trigger condition and feeds it to the inherited Calc_State.
 * The detector Status before and after that call picks a message in setMessages.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

public class Detector_Rules_Violation extends Detector
{
	edssbc_main owner;
    int Index;
    public String DetectorMsg;
    /**
     * This is read once in the constructor, so Evaluate keeps using the tag the detector entry
     * held at construction.
     */
    public String ruleTag;

	public	Detector_Rules_Violation(edssbc_main obj,int _index)
	{
		try
		{
			owner = obj;
			Index = _index;	
			ruleTag = owner.myDataRepositry.Detectors[Index].DetectorTag;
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
	
		try
		{

			// The check is stamped with the data time rather than the wall clock, so it lines up
			// with the record being evaluated.
			owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
			
		    int _Rule_on_index =  	    owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOnRule);
			int _Rule_off_index = 		owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOffRule);
			
			Boolean _Detector_Rules_State =  Calc_Detector_Rules(owner,Index,_Rule_on_index,_Rule_off_index);
			
		    if(_Detector_Rules_State)
		    {
		    	// RulesMap turns the tag into a position in Rules; a negative position yields a
		    	// false trigger instead of an array access.
		    	int  _ruleIndex = owner.myDataRepositry.RulesMap.get(ruleTag);
		    	if(_ruleIndex >= 0)
		    	{
		    	 // The detector does not evaluate the rule itself; it takes whatever LastValue the
		    	 // rule holds at the moment of the call.
		    	 _DetectorTriggerCondition = owner.myDataRepositry.Rules[_ruleIndex].LastValue;
		    	}else
		    	{
		    		 _DetectorTriggerCondition = false;
		    	}
		    	
		    }else
		    {
		    	 _DetectorTriggerCondition = false;
		    }
			 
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
			// Both handled transitions clear the message; every other pair keeps DetectorMsg as it
			// was.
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
