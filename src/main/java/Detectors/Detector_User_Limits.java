/*
 * Raises a detector alarm when a monitored variable's current value falls outside fixed user-set
 * bounds held on that variable. Evaluate works on one entry of the repository's shared Detectors
 * array, given by the constructor index. It records the check time and runs the inherited rule
 * check, which decides whether the bound test happens at all. It copies the current and previous
 * values onto the detector and passes the trigger to the inherited state calculation. It then
 * compares Status before and after that calculation so setMessages can react to the transition.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

public class Detector_User_Limits extends Detector {

	/**
	 * Shared application object; the repository and logger are reached through it.
	 */
	edssbc_main owner;
	/**
	 * Position of this detector in owner.myDataRepositry.Detectors, also passed to Calc_State.
	 */
	int Index;
	/**
	 * Set only by setMessages; it remains null until a listed Status transition occurs.
	 */
	public String DetectorMsg;
	
	public Detector_User_Limits(edssbc_main obj,int _index)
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
		int _variable_index=-1;
		Boolean _DetectorTriggerCondition=false;
		try
		{
			// Record the last check time
			owner.myDataRepositry.Detectors[this.Index].RT_DetectorLastCheckTimeStamp=owner.myDataRepositry.LastRecordTimestamp;
			// Calculate the states of the block on & block off rules first
			int _Rule_on_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[this.Index].BlockOnRule );
			int _Rule_off_index = owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[this.Index].BlockOffRule );
			// A false rules state skips the bound test and forces the trigger false.
			Boolean _Detector_Rules_State = this.Calc_Detector_Rules(this.owner,this.Index,_Rule_on_index,_Rule_off_index);
			// The Key is the name of the variable which will be evaluated
			String _var_Name = owner.myDataRepositry.Detectors[this.Index].DetectorKey; 
			// An index outside variables makes the following array access throw, which ends in the
			// catch block returning false.
			_variable_index = owner.myDataRepositry.GetVariableIindex( _var_Name ); 
			// Both values are copied before the rules state is consulted, so the detector entry
			// gets the newest reading either way.
			owner.myDataRepositry.Detectors[this.Index].Curr_value  =owner.myDataRepositry.variables[_variable_index].CurrentValue;
			owner.myDataRepositry.Detectors[this.Index].Priv_Value  =owner.myDataRepositry.variables[_variable_index].PrivValue;
			if (_Detector_Rules_State)
			{
				// The user bounds are used as stored, with no widening, and both comparisons are
				// strict. With UserMaximum 50, a value of 50 passes and 50.1 triggers; with
				// UserMinimum 5, a value of 4.9 triggers.
				if ( (owner.myDataRepositry.variables[_variable_index].UserMaximum  <  owner.myDataRepositry.variables[_variable_index].CurrentValue) || 
						(owner.myDataRepositry.variables[_variable_index].UserMinimum  >  owner.myDataRepositry.variables[_variable_index].CurrentValue) )
				{
					_DetectorTriggerCondition = true;
				}
				else
					_DetectorTriggerCondition = false;
			}
			else
				_DetectorTriggerCondition = false;
			// Status is sampled before and after Calc_State so the transition it makes is visible.
			int _old_detector_state = owner.myDataRepositry.Detectors[this.Index].Status;
			Boolean _alarmState = this.Calc_State(this.owner,Index,_DetectorTriggerCondition);
			int _new_detector_state = owner.myDataRepositry.Detectors[this.Index].Status;
			// The 0 passed as the third argument is not read by setMessages.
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
			
			// Any exception reports no alarm; the failure is logged as critical.
			return (false);
		}
	}
	
	/**
	 * Each if block matches one old-to-new Status pair; unmatched pairs, including no change, keep
	 * the previous DetectorMsg.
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
	
}
