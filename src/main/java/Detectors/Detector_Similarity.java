/*
 * Scores how familiar the current combination of quality variables is and raises an alarm when
 * that combination is rare. When the block rules permit, Evaluate bins each quality variable's
 * current value into a point key and asks the density table manager to look that key up. It stores
 * the outcome per record timestamp in the ModelMulti table, and triggers when both the found
 * density and the topology fall below P1 and P2. The inherited Calc_State then updates the
 * detector Status, whose transition picks a message. The database helpers share the timestamp
 * formatter and key rows on LastRecordTimestamp at second precision.
 */
package Detectors;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Detector_Similarity extends Detector {

	edssbc_main owner;
	int Index;
	public String DetectorMsg;
	
	/**
	 * This formatter is shared by recordExist and updateDatabase. The second-level pattern makes
	 * the timestamp text the row key, so two records within the same second map to one row.
	 */
	SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	
	String lastPointKey;
	double lastRelativeDensity = 0;
	double lastDensity = 0;
	double lastTopology = 0;
	
	public Detector_Similarity(edssbc_main obj,int _index)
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
		double _lastVal = 0;
		int 	_densityVarIndex = -1;
		String _pointKey = "";
		String _pointValues = "";
		String _interval="-1";
		Boolean _DetectorTriggerCondition =false;
	
		try
		{
			owner.myDataRepositry.Detectors[Index].RT_DetectorLastCheckTimeStamp = owner.myDataRepositry.LastRecordTimestamp;
			
		    int _Rule_on_index =  	    owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOnRule);
			int _Rule_off_index = 		owner.myDataRepositry.getRuleIndex(owner.myDataRepositry.Detectors[Index].BlockOffRule);
			
			Boolean _Detector_Rules_State =  Calc_Detector_Rules(owner,Index,_Rule_on_index,_Rule_off_index);
			
			String Combination_Name = owner.myDataRepositry.Detectors[Index].DetectorKey;
			double	_p1 = 	owner.myDataRepositry.Detectors[Index].P1;
			double	_p2 = 	owner.myDataRepositry.Detectors[Index].P2;
			double	_p3 = 	owner.myDataRepositry.Detectors[Index].P3;
			if(_Detector_Rules_State)
			{
				//1- Extract Point Key (multi sensors)
				
				for(int i =0;i<owner.myDataRepositry.variables.length;i++)
				{
					if(owner.myDataRepositry.variables[i] != null)
					{
						if(owner.myDataRepositry.variables[i].QualityVariable)
						{
							_densityVarIndex = owner.myDataRepositry.variables[i].DensityVarIndex;
							_lastVal = owner.myDataRepositry.variables[i].CurrentValue;
							// DensityVarIndex selects the matching entry in the manager's
							// DensityVarsList, which turns the raw value into the bin text used in
							// the key.
							_interval = owner.myDensity_Table_Manager.DensityVarsList[_densityVarIndex].CalcBinIndexDB(_lastVal);
							_pointKey = _pointKey + _interval +"|";
							_pointValues = _pointValues + String.format("%.3f", _lastVal)  +"|";
							
						}
					}
				}
				
				//2- Extract current point key Density (Similarity)
				
				owner.myDensity_Table_Manager.getDensityTopologyForKey(_pointKey);		
				
				// The result is persisted before the trigger test, so a row is written for every
				// evaluation the rules allow, whether or not it raises an alarm.
				recordSim2DB();		 
				
					 // This shifts the stored values: the old current value becomes the previous
					 // one and the new current value is the relative density. The shift happens
					 // only when the rules permit evaluation.
					 owner.myDataRepositry.Detectors[Index].Priv_Value =owner.myDataRepositry.Detectors[Index].Curr_value;
					 owner.myDataRepositry.Detectors[Index].Curr_value=owner.myDensity_Table_Manager.LastCubeFoundRelativeDensity;
					
					// Both conditions must hold: with P1 0.1 and P2 2, a density of 0.05 with a
					// topology of 1 triggers, while a density of 0.05 with a topology of 3 does
					// not.
					if(owner.myDensity_Table_Manager.LastCubeFoundDensity < _p1  && owner.myDensity_Table_Manager.LastCubeFoundTopology < _p2)
					{
						 _DetectorTriggerCondition =true ;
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
			// Only these two transitions are handled and both clear the message; all others keep
			// it.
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

	//--------------------------------------------------------------------------
	private void recordSim2DB() 
	{
		try
		{
				// This acts as an upsert on the record timestamp. A count of exactly one updates
				// that row, while a count of zero, more than one, or a failed check inserts a new
				// row.
				if(recordExist())
				{
					updateDatabase();
				}else		
				{
					insertDatabase();
				}
		}catch (Exception e)
		 {
			 owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		 }
	}
	//--------------------------------------------------------------------------
	private Boolean recordExist() 
	{
		String _sqlcommand="";
		int _NN = -1;
		
		try
		{
			// Rows are matched on the formatted LastRecordTimestamp, the same text that
			// insertDatabase writes to TimeStamp.
			_sqlcommand = "select count(*) NN from  ModelMulti where timestamp ='" + sdf.format(owner.myDataRepositry.LastRecordTimestamp) + "'";
		
			owner.dbManager.OpenConnection("Detector_Similarity");
			
			ResultSet _rs =  owner.dbManager.GetResultSet(_sqlcommand);
			
				if(_rs != null)
				{
					_NN = _rs.getInt("NN");
					// Only a count of exactly one counts as existing; a null result set or an
					// exception also reports false.
					if(_NN == 1)
					{
						return true ;
					}else
					{
						return false;
					}
				}else
				{
					return false;
				}
		
		}catch(Exception  e)
		 {
			 owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		 }
		return false;
	}

	//--------------------------------------------------------------------------
	private void insertDatabase() 
	{
	
		String _sqlcommand = "";
		Date theNow = new Date();
		// This local formatter has the same pattern as the field and is used for both timestamps
		// in this insert.
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{		

			// Values follow the column list in order: TimeStamp is the record time,
			// LastProcessTime is the wall clock, BM is always 0 and Combination is always '*'.
			// Topology comes from the repository's LastRecordTopolog, while the other metrics come
			// from the density table manager.
			_sqlcommand = 	"insert into ModelMulti (TimeStamp,LastProcessTime,PointKey,BM,Similarity,RelativeSimilarity,Topology,Distance,Combination) Values (";
			_sqlcommand =   _sqlcommand + "'" + sdf.format(owner.myDataRepositry.LastRecordTimestamp)+ "',";                                 
			_sqlcommand =   _sqlcommand + "'" + sdf.format(theNow)+ "',";                                                      
			_sqlcommand =   _sqlcommand + "'" + owner.myDensity_Table_Manager.LastCubeFoundPointKey+ "',";           
			_sqlcommand =   _sqlcommand + String.valueOf(0) + ",";                                          
			_sqlcommand =   _sqlcommand + String.valueOf(owner.myDensity_Table_Manager.LastCubeFoundDensity) +  ",";                                           
			_sqlcommand =   _sqlcommand + String.valueOf(owner.myDensity_Table_Manager.LastCubeFoundRelativeDensity) + ",";                                                     
			_sqlcommand =   _sqlcommand + String.valueOf(owner.myDataRepositry.LastRecordTopolog) + ",";                                      
			_sqlcommand =   _sqlcommand + String.valueOf(owner.myDensity_Table_Manager.LastNearFoundDistance) + ",";                               
			_sqlcommand =   _sqlcommand + "'*')";          

			owner.dbManager.ExeCmd(_sqlcommand);

		}catch(Exception  e)
		{
			owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		}
		
	}
	
	//--------------------------------------------------------------------------
	private void updateDatabase() 
	{

		String _sqlcommand = "";
		Date theNow = new Date();
		
		try
		{		
			// This rewrites the point key, processing time and metrics of the row for this record
			// timestamp; TimeStamp, BM and Combination keep the values the insert gave them.
			_sqlcommand = 	"update ModelMulti set PointKey = '" + owner.myDensity_Table_Manager.LastCubeFoundPointKey + "',";
			_sqlcommand = 	_sqlcommand + "LastProcessTime = '" + sdf.format(theNow) +  "',";
			_sqlcommand = 	_sqlcommand + "Similarity = " + String.valueOf(owner.myDensity_Table_Manager.LastCubeFoundDensity) + ",";
			_sqlcommand = 	_sqlcommand + "RelativeSimilarity = " + String.valueOf(owner.myDensity_Table_Manager.LastCubeFoundRelativeDensity) + ",";
			_sqlcommand = 	_sqlcommand + "Topology = " + String.valueOf(owner.myDataRepositry.LastRecordTopolog) + ",";
			_sqlcommand = 	_sqlcommand + "Distance = '" + String.valueOf(owner.myDensity_Table_Manager.LastNearFoundDistance)  + "' ";
			_sqlcommand =   _sqlcommand + " where TimeStamp ='" + sdf.format(owner.myDataRepositry.LastRecordTimestamp)  + "'";

			owner.dbManager.ExeCmd(_sqlcommand);

		}catch(Exception  e)
		{
			owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(), e.getMessage() );
		}

	}
	
	
}
